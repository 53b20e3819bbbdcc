/*
 * POST request that acts on a list of emoticon ids for one user. funcName sits in the path, and
 * the ids are packed into a JSON object keyed by position under "data".
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.HandleBallEmoticonRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

import java.util.ArrayList;

/**
 * 处理球球表情
 */
public class HandleBallEmoticonRequest extends NetRequest<HandleBallEmoticonRsp> {

    /**
     * Set by the constructor that takes them; the no-argument constructor keeps their defaults.
     */
    private long uId;
    private int type;
    private ArrayList<String> emoticonIds;

    /**
     * With this constructor uId and type stay 0 and emoticonIds stays null, so no "data" is sent.
     */
    public HandleBallEmoticonRequest() {
    }

    public HandleBallEmoticonRequest(long uId, int type, ArrayList<String> emoticonIds) {
        this.uId = uId;
        this.type = type;
        this.emoticonIds = emoticonIds;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiEmoticon.php?funcName=HandleBallEmoticon";
        requestParams.method = RequestMethod.POST;
        requestParams.putParam("uId", String.valueOf(uId));
        requestParams.putParam("type", type);
        // A null or empty list leaves "data" out entirely rather than sending "{}".
        if (emoticonIds != null && emoticonIds.size() > 0) {
            StringBuilder dataJson = new StringBuilder();
            dataJson.append("{");
            for (int i = 0; i < emoticonIds.size(); i++) {
                if (i != 0) {
                    dataJson.append(",");
                }
                // Keys are list indexes, so ["a","b"] becomes {"0":"a","1":"b"}.
                dataJson.append("\"").append(i).append("\":").append("\"").append(emoticonIds.get(i)).append("\"");

            }
            dataJson.append("}");
            requestParams.putParam("data",dataJson.toString());
        }
    }
}
