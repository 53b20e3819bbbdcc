/*
 * Request for the "zbui" servant's getMomentMenu function that sends the current user id and
 * decodes the "tRsp" reply as a MomentMenuRsp.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.MomentMenuReq;
import com.duowan.bi.wup.ZB.MomentMenuRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class MomentMenuTask extends WupRequest<MomentMenuRsp> {

    @Override
    public void prepare(WupRequestInfo request) {
        request.servantName = "zbui";
        request.funcName = "getMomentMenu";
        MomentMenuReq tReq = new MomentMenuReq();
        tReq.tId = CommonUtils.getUserId();
        request.addParam("tReq", tReq);

        // The cache key is a fixed string that does not include the user id.
        request.cacheKey = "_getMomentMenu";
    }

    @Override
    protected MomentMenuRsp decode(DataFrom dataFrom, int resultCode, UniPacket uniPacket) {
        MomentMenuRsp result = null;
        // Null is returned for a missing packet or a negative result code.
        if (uniPacket != null && resultCode > -1) {
            result = uniPacket.getByClass("tRsp", new MomentMenuRsp());
        }
        return result;
    }
}
