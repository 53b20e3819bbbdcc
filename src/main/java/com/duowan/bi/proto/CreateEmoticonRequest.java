/*
 * Creates a named emoticon for a user through a POST to the emoticon API, optionally with initial
 * image entries. The static helpers are the entry points: they trim and validate the name, then
 * either send the request and broadcast an event, or report the validation error through the
 * callback without touching the network.
 */
package com.duowan.bi.proto;

import com.duowan.bi.ebevent.IntParamEventI;
import com.duowan.bi.entity.CreateEmoticonRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.utils.DigitValidator;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CreateEmoticonRequest extends NetRequest<CreateEmoticonRsp> {

    private long userId;
    private String emoticonName;
    private List<String> data;

    public CreateEmoticonRequest(long userId, String emoticonName, List<String> data) {
        this.userId = userId;
        this.emoticonName = emoticonName;
        this.data = data;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiEmoticon.php?funcName=CreateEmoticon";
        requestParams.method = RequestMethod.POST;
        requestParams.putParam("uId", String.valueOf(userId));
        requestParams.putParam("emoticonName", emoticonName);

        // Null or empty data leaves out the data parameter. Otherwise entries are keyed by their
        // index, so [x, y] becomes {"0":"x","1":"y"}.
        if (data != null && data.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            for (int i = 0; i < data.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append("\"").append(i).append("\":");
                sb.append("\"").append(data.get(i)).append("\"");
            }
            sb.append("}");
            requestParams.putParam("data", sb.toString());
        }
    }

    public static void createEmoticon(long userId, String emoticonName, ResultCallback callback) {
        // Same as createEmoticonWithData with no initial entries, so no data parameter is sent.
        createEmoticonWithData(userId, emoticonName, null, callback);
    }

    public static void createEmoticonWithData(long userId, String emoticonName, ArrayList<String> data, ResultCallback callback) {
        if(null != emoticonName){
            emoticonName= emoticonName.trim();
        }
        CreateEmoticonRequest request = new CreateEmoticonRequest(userId, emoticonName, data);
        // Validation runs on the trimmed name, so leading or trailing spaces alone cannot make it
        // fail.
        if (!DigitValidator.containsSpecialChars(emoticonName)) {
            HttpRequests.newRequest(CreateEmoticonRequest.class.hashCode(), request).execute(CachePolicy.ONLY_NET, callback);
            // The event is posted as soon as the request is started, not when it succeeds.
            EventBus.getDefault().post(new IntParamEventI(1));
        } else if (callback != null) {
            NetResult nr = new NetResult(request, DataFrom.Net);
            nr.message = "名字包含特殊字符，请修改！";
            callback.onResult(nr);
        }

    }
}
