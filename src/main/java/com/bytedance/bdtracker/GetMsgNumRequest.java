/*
 * A WUP request: prepare() sets servant and function name and packs a MsgNumReq, holding the
 * current user id and the caller's source value, under key tReq. decode() reads the MsgNumRsp back
 * from key tRsp.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.MsgNumReq;
import com.duowan.bi.wup.ZB.MsgNumRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Fetches the unread message counts (comments, chats, likes, fans, system) of the logged-in user.
 */
public class GetMsgNumRequest extends WupRequest<MsgNumRsp> {

    /**
     * Passed through unchanged as iSrc of the request.
     */
    private final int source;

    public GetMsgNumRequest(int source) {
        this.source = source;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "getMsgNum";
        MsgNumReq req = new MsgNumReq();
        req.tId = CommonUtils.buildUserId(false);
        req.iSrc = source;
        info.addParam("tReq", req);
    }

    @Override
    protected MsgNumRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        // A missing packet or a negative return code yields null instead of a response; a code of
        // 0 or more counts as success.
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new MsgNumRsp());
        }
        return null;
    }
}
