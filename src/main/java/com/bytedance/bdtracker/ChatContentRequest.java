/*
 * Pages through one conversation: the constructor's message id, direction and peer uid go into a
 * ChatContentReq along with the caller id, and decode() unpacks "tRsp" as a ChatContentRsp when
 * the code is zero or above.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ChatContentReq;
import com.duowan.bi.wup.ZB.ChatContentRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Fetches chat messages with one user, older (direction 1) or newer (0) than msgId.
 */
public class ChatContentRequest extends WupRequest<ChatContentRsp> {

    private final long msgId;
    private final int direction;
    private final long uid;

    public ChatContentRequest(long msgId, int direction, long uid) {
        this.msgId = msgId;
        this.direction = direction;
        this.uid = uid;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "getChatContent";
        ChatContentReq req = new ChatContentReq();
        req.tId = CommonUtils.buildUserId(false);
        req.lMsgId = msgId;
        // Sent exactly as given; the values 1 and 0 named above are not checked here, so any int
        // reaches the server.
        req.iDirection = direction;
        req.lUid = uid;
        info.addParam("tReq", req);
    }

    @Override
    protected ChatContentRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new ChatContentRsp());
        }
        // A null packet or a negative code gives null.
        return null;
    }
}
