/*
 * Asks for the session list with only the caller id in a ChatSessionListReq; decode() unpacks
 * "tRsp" as a ChatSessionListRsp.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ChatSessionListReq;
import com.duowan.bi.wup.ZB.ChatSessionListRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Fetches the current user's chat sessions.
 */
public class ChatSessionListRequest extends WupRequest<ChatSessionListRsp> {

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "getChatSessionList";
        ChatSessionListReq req = new ChatSessionListReq();
        // The same id builder with false that ChatContentRequest uses.
        req.tId = CommonUtils.buildUserId(false);
        info.addParam("tReq", req);
    }

    @Override
    protected ChatSessionListRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        // Codes of zero and up with a packet count as success; otherwise the caller gets null.
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new ChatSessionListRsp());
        }
        return null;
    }
}
