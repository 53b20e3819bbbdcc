/*
 * Reports an emoticon pack on behalf of the current user. fetch reads the user id from UserModel,
 * builds the request and runs it with the ONLY_NET policy, passing this class's hash code as the
 * first argument. fillRequest then sends the function name, the user id and the emoticon id.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.EmoPkgReportRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

/**
 * com.duowan.bi.proto.EmoticonReportRequest
 * 表情包举报
 */
public class EmoticonReportRequest extends NetRequest<EmoPkgReportRsp> {
    private long userId;
    private String emoticonId;

    public EmoticonReportRequest(long userId, String emoticonId) {
        this.userId = userId;
        this.emoticonId = emoticonId;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        // Clears the params' wrapped flag; it is the only request in this set that changes that
        // flag.
        requestParams.wrapped = false;
        requestParams.apiName = "doutu/apiEmoticon.php";
        requestParams.putParam("funcName", "EmoticonReport");
        requestParams.putParam("uId", userId);
        requestParams.putParam("emoticonId", emoticonId);
    }

    public static void fetch(String emoticonId, ResultCallback resultCallback) {
        // The uid is read once, when fetch runs, so a later login change does not affect a request
        // that was already built.
        EmoticonReportRequest request = new EmoticonReportRequest(UserModel.getUid(), emoticonId);
        HttpRequests.newRequest(EmoticonReportRequest.class.hashCode(), request).execute(CachePolicy.ONLY_NET, resultCallback);
    }
}
