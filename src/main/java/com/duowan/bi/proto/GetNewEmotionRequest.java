/*
 * Asks the doutu emoticon API's GetNewEmotion function for new emotions, sending only the user id
 * as a string and setting no cache key.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetNewEmotionRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class GetNewEmotionRequest extends NetRequest<GetNewEmotionRsp> {

    private long userId;

    public GetNewEmotionRequest(long userId) {
        this.userId = userId;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiEmoticon.php";
        requestParams.putParam("funcName", "GetNewEmotion");
        requestParams.putParam("uId", String.valueOf(userId));
    }
}
