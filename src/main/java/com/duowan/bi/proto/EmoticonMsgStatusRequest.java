/*
 * Asks apiComment.php for a user's emoticon message status via GetEmoticonMsgStatus, sending
 * userId narrowed to int as uId.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetEmoticonMsgStatusRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class EmoticonMsgStatusRequest extends NetRequest<GetEmoticonMsgStatusRsp> {
    private long userId;

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "doutu/apiComment.php";

        params.putParam("funcName", "GetEmoticonMsgStatus");
        params.putParam("uId", (int) userId);
    }
}
