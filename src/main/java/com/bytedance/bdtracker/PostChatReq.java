/*
 * Builds a postChat call on the zbuser servant. Its packet carries the caller's user id, the
 * target uid and the text under the name tReq, and the reply is decoded from tRsp. This class
 * shares its simple name with the packet class, so the packet is written with its full package
 * name.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.PostChatRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Sends a chat message to a user.
 */
public class PostChatReq extends WupRequest<PostChatRsp> {

    private final long uid;
    private final String content;

    public PostChatReq(long uid, String content) {
        this.uid = uid;
        this.content = content;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "postChat";
        com.duowan.bi.wup.ZB.PostChatReq req = new com.duowan.bi.wup.ZB.PostChatReq();
        req.tId = CommonUtils.buildUserId(false);
        req.lUid = uid;
        req.sContent = content;
        info.addParam("tReq", req);
    }

    @Override
    protected PostChatRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        // A null packet or a negative return code gives null instead of a response.
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new PostChatRsp());
        }
        return null;
    }
}
