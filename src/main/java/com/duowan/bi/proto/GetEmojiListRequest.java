/*
 * Requests up to 200 emoji sets for the current user under a fixed cache key. The uId is sent to
 * the server, but the key does not include it.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetEmojiListRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class GetEmojiListRequest extends NetRequest<GetEmojiListRsp> {

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiEmoji.php";
        requestParams.cacheKey = "float_win_GetEmojiList";
        requestParams.putParam("uId", UserModel.getUid());
        requestParams.putParam("funcName", "GetEmojiList");
        requestParams.putParam("num", 200);
    }
}
