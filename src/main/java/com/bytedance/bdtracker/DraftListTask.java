/*
 * Builds a getDraftList request to the zbui servant for the current user's drafts of one type from
 * an offset, and decodes the tRsp field of the reply into a DraftListRsp. prepare fills the
 * request and decode turns the reply into the result, or null.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.DraftListReq;
import com.duowan.bi.wup.ZB.DraftListRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class DraftListTask extends WupRequest<DraftListRsp> {

    /** 偏移使用，为 0 时结果会按类型缓存 */
    public long beginId;
    /** 草稿类型 */
    public int draftType;

    @Override
    public void prepare(WupRequestInfo wupRequestInfo) {
        wupRequestInfo.servantName = "zbui";
        wupRequestInfo.funcName = "getDraftList";

        DraftListReq req = new DraftListReq();
        req.iType = draftType;
        req.lBeginId = beginId;
        req.tId = CommonUtils.getUserId();
        wupRequestInfo.addParam("tReq", req);
        // E.g. draftType 3 with beginId 0 caches under "3_getDraftList"; any other beginId leaves
        // the key null.
        wupRequestInfo.cacheKey = beginId == 0? draftType + "_getDraftList" : null;
    }

    @Override
    protected DraftListRsp decode(DataFrom dataFrom, int ret, UniPacket uniPacket) {
        // A missing packet or a negative return code gives null.
        if (uniPacket == null || ret <= -1) {
            return null;
        }

        DraftListRsp rsp = uniPacket.getByClass("tRsp", new DraftListRsp());
        return rsp;
    }

}
