/*
 * Describes one removeChatSession remote call on the zbuser servant for a target uid. prepare
 * fills the request info with the servant, the function name and a request holding the caller id
 * and target uid; decode reads the reply out of the response packet.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.RemoveChatSessionReq;
import com.duowan.bi.wup.ZB.RemoveChatSessionRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class RemoveChatSessionTask extends WupRequest<RemoveChatSessionRsp> {

    long uid;

    public RemoveChatSessionTask(long uid) {
        this.uid = uid;
    }

    @Override
    public void prepare(WupRequestInfo requestInfo) {
        requestInfo.servantName = "zbuser";
        requestInfo.funcName = "removeChatSession";

        RemoveChatSessionReq comReq = new RemoveChatSessionReq();
        // The request carries both the id built by CommonUtils and the uid of the session to
        // remove.
        comReq.tId = CommonUtils.buildUserId(false);
        comReq.lUid = uid;
        // The key tReq is the parameter name; decode reads the reply under the matching key tRsp.
        requestInfo.addParam("tReq", comReq);
    }

    @Override
    protected RemoveChatSessionRsp decode(DataFrom dataFrom, int funcId, UniPacket rsp) {
        // A null packet or a negative funcId yields null rather than a decoded response.
        if (rsp != null && funcId > -1) {
            RemoveChatSessionRsp resp = new RemoveChatSessionRsp();
            return rsp.getByClass("tRsp", resp);
        }
        return null;
    }
}
