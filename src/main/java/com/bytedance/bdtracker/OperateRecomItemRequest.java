/*
 * Builds the WUP call operateRecomItem on the zbuser servant, carrying the user id, an operation
 * type, an item id and a reason, and decodes the reply's "tRsp" field into an OperateRecomItemRsp.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.OperateRecomItemReq;
import com.duowan.bi.wup.ZB.OperateRecomItemRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class OperateRecomItemRequest extends WupRequest<OperateRecomItemRsp> {

    private int type;
    private String itemId;
    private String reason;
    
    public OperateRecomItemRequest(int type, String itemId, String reason) {
        this.type = type;
        this.itemId = itemId;
        this.reason = reason;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "operateRecomItem";

        OperateRecomItemReq req = new OperateRecomItemReq();
        // Passes false to buildUserId, as the other zbuser requests do; the zbui complaint request
        // passes true.
        req.tId = CommonUtils.buildUserId(false);
        req.iType = type;
        req.sItemId = itemId;
        req.sReason = reason;
        info.addParam("tReq", req);
    }

    @Override
    protected OperateRecomItemRsp decode(DataFrom dataFrom, int code, UniPacket uniPacket) {
        // A null packet or a negative code gives null; code 0 and above is decoded.
        if (uniPacket == null || code <= -1) return null;
        OperateRecomItemRsp result = uniPacket.getByClass("tRsp", new OperateRecomItemRsp());
        return result;
    }
}
