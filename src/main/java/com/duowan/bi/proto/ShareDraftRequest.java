/*
 * Shares a draft as a WupRequest to the servant zbui rather than through the HTTP request base.
 * prepare packs the draft id, a user id and the time into a ShareDraftReq under tReq, and decode
 * reads the reply from tRsp.
 */
package com.duowan.bi.proto;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ShareDraftReq;
import com.duowan.bi.wup.ZB.ShareDraftRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class ShareDraftRequest extends WupRequest<ShareDraftRsp> {
    public long draftId;
    public int time;

    public ShareDraftRequest(long draftId, int time) {
        this.draftId = draftId;
        this.time = time;
    }

    @Override
    public void prepare(WupRequestInfo reqInfo) {
        reqInfo.servantName = "zbui";
        reqInfo.funcName = "shareDraft";
        ShareDraftReq txt = new ShareDraftReq();
        txt.lDraftId = draftId;
        // The user id comes from CommonUtils.buildUserId(true) and is built fresh on every prepare
        // call.
        txt.tId = CommonUtils.buildUserId(true);
        txt.iGetTime = time;
        reqInfo.addParam("tReq", txt);
    }

    @Override
    protected ShareDraftRsp decode(DataFrom reqFrom, int action, UniPacket rsp) {
        if (rsp != null) {
            return rsp.getByClass("tRsp", new ShareDraftRsp());
        }
        // A missing packet yields null rather than an empty response object.
        return null;
    }
}
