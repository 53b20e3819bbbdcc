/*
 * Sends the material id and tag list in a RecommMomentListReq with the current user id, sets a
 * cache key for each material, and decodes tRsp into a RecommMomentListRsp. A missing packet or a
 * negative code gives null.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.RecommMomentListReq;
import com.duowan.bi.wup.ZB.RecommMomentListRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

import java.util.ArrayList;

/**
 * Moments recommended under a material ("getRecommMomentList" on "zbui"): the material id and its
 * tags. Cached per material.
 */
public class RecommMomentListRequest extends WupRequest<RecommMomentListRsp> {
    private final String biId;
    private final ArrayList<String> tags;

    public RecommMomentListRequest(String biId, ArrayList<String> tags) {
        this.biId = biId;
        this.tags = tags;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "getRecommMomentList";
        // The key uses biId as it is, so a null id gives "recomm_moment_list_null" while the
        // packet gets an empty string.
        info.cacheKey = "recomm_moment_list_" + biId;
        RecommMomentListReq req = new RecommMomentListReq();
        req.tId = CommonUtils.getUserId();
        req.sBiId = biId == null ? "" : biId;
        // The caller's own list is sent, not a copy.
        req.vTag = tags;
        info.addParam("tReq", req);
    }

    @Override
    protected RecommMomentListRsp decode(DataFrom from, int code, UniPacket pack) {
        if (pack != null && code > -1) {
            return pack.getByClass("tRsp", new RecommMomentListRsp());
        }
        return null;
    }
}
