/*
 * POSTs a move of emoticons from one pack to another for a user. fetch builds the request and runs
 * it with the ONLY_NET policy, passing the DoutuRequest hash code as the first argument.
 * fillRequest sends the user id as a string and both pack ids, and when ids are given it adds them
 * as an index-keyed object under "data".
 */
package com.duowan.bi.proto;

import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

import java.util.ArrayList;

/**
 * com.duowan.bi.proto.MoveEmoticonRequest
 * 移动表情包
 */
public class MoveEmoticonRequest extends NetRequest<Void> {
    private long userId;
    private String srcEmoticonId;
    private String destEmoticonId;
    private ArrayList<String> emoticonIds;

    public MoveEmoticonRequest(long userId, String srcEmoticonId, String destEmoticonId, ArrayList<String> emoticonIds) {
        this.userId = userId;
        this.srcEmoticonId = srcEmoticonId;
        this.destEmoticonId = destEmoticonId;
        this.emoticonIds = emoticonIds;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiEmoticon.php?funcName=MoveEmoticon";
        requestParams.method = RequestMethod.POST;
        requestParams.putParam("uId", String.valueOf(userId));
        requestParams.putParam("srcEmoticonId", srcEmoticonId);
        requestParams.putParam("destEmoticonId", destEmoticonId);
        // A null or empty id list leaves out the "data" parameter entirely.
        if (emoticonIds != null && emoticonIds.size() > 0) {
            // JSON object keyed by index: {"0":"id0","1":"id1",...}
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            for (int i = 0; i < emoticonIds.size(); i++) {
                // A comma goes before every entry except the first, so ["a","b"] becomes
                // {"0":"a","1":"b"}.
                if (i != 0) sb.append(",");
                sb.append("\"").append(i).append("\":").append("\"").append(emoticonIds.get(i)).append("\"");
            }
            sb.append("}");
            requestParams.putParam("data", sb.toString());
        }
    }

    public static void fetch(long userId, String srcEmoticonId, String destEmoticonId, ArrayList<String> ids, ResultCallback resultCallback) {
        MoveEmoticonRequest request = new MoveEmoticonRequest(userId, srcEmoticonId, destEmoticonId, ids);
        HttpRequests.newRequest(DoutuRequest.class.hashCode(), request).execute(CachePolicy.ONLY_NET, resultCallback);
    }
}
