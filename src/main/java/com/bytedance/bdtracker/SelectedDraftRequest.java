/*
 * Builds a "getNewsBanner" call to the "zbui" servant carrying only the user id, and decodes the
 * reply from the "tRsp" key.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.SelectedDraftReq;
import com.duowan.bi.wup.ZB.SelectedDraftRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class SelectedDraftRequest extends WupRequest<SelectedDraftRsp> {

    @Override
    public void prepare(WupRequestInfo reqInfp) {
        reqInfp.servantName = "zbui";
        reqInfp.funcName = "getNewsBanner";
        SelectedDraftReq req = new SelectedDraftReq();
        req.tId = CommonUtils.getUserId();
        reqInfp.addParam("tReq", req);
        // A null cache key means this response is never served from cache.
        reqInfp.cacheKey = null;
    }

    @Override
    protected SelectedDraftRsp decode(DataFrom dataFrom, int ret, UniPacket response) {
        // A null packet or a negative return code yields null.
        return (response != null && ret > -1) ? response.getByClass("tRsp", new SelectedDraftRsp()) : null;
    }
}
