/*
 * Requests a page of moments that starts at a given id and keeps a local cached copy of a moment
 * list for each user. Only the first page, where the begin id is 0, gets a cache key for the
 * request framework, and later pages have none. loadCachedList and saveCachedList read and write
 * the serialized response under a key built from the current user's uid. The saved list is trimmed
 * first.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.MomComment;
import com.duowan.bi.wup.ZB.MomentListReq;
import com.duowan.bi.wup.ZB.MomentListRsp;
import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceInputStream;
import com.ixtebex.lang.db.cache.CacheStore;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

import java.util.ArrayList;

public class MomentListRequest extends WupRequest<MomentListRsp> {
    /**
     * A begin id of zero marks the first page. The uid stays 0 when the two-argument constructor
     * is used.
     */
    private long beginId = 0;
    private int type = 0;
    private long uid = 0L;

    public MomentListRequest(long pBeginID, int pType) {
        beginId = pBeginID;
        type = pType;
    }

    public MomentListRequest(long pBeginID, int pType, long pUid) {
        beginId = pBeginID;
        type = pType;
        uid = pUid;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "getMomentList";
        // For example, type 2 with uid 7 on the first page gives 2_getMomentList_7, and any
        // non-zero begin id gives a null key.
        String sKey = beginId == 0 ? type +  "_getMomentList_" + uid : null;
        info.cacheKey = sKey;

        MomentListReq req = new MomentListReq();
        req.lBeginId = beginId;
        req.iType = type;
        req.lUid = uid;
        req.tId = CommonUtils.getUserId();
        info.addParam("tReq", req);
    }

    @Override
    protected MomentListRsp decode(DataFrom dataFrom, int ret, UniPacket uniPacket) {
        if (uniPacket != null && ret > -1) {
            return uniPacket.getByClass("tRsp", new MomentListRsp());
        } else {
            return null;
        }
    }

    public static MomentListRsp loadCachedList() {
        long uid = UserModel.getUid();
        MomentListRsp rsp = new MomentListRsp();
        byte[] bytes = CacheStore.getDefault().getBytes("recommend_moment_list" + uid);
        // With nothing stored, the response stays default-constructed. The list is then forced
        // non-null, so the result always has a usable vMomCom.
        if (bytes != null) {
            JceInputStream inputStream = new JceInputStream(bytes);
            rsp.readFrom(inputStream);
        }
        if (rsp.vMomCom == null) {
            rsp.vMomCom = new ArrayList<>();
        }
        return rsp;
    }

    public static void saveCachedList(MomentListRsp rsp) {
        long uid = UserModel.getUid();
        // A null response or a null list leaves the stored copy unchanged.
        if (rsp != null && rsp.vMomCom != null) {
            // Keeps only the first 20 entries by dropping from the end of the list.
            while (rsp.vMomCom.size() > 20) {
                rsp.vMomCom.remove(rsp.vMomCom.size() - 1);
            }
            // The loop walks backwards, so removing an entry does not shift entries still to be
            // checked. For example, 20 entries that include 3 placeholders are saved as 17.
            for (int i = rsp.vMomCom.size() - 1; i >= 0; i--) {
                MomComment momCom = rsp.vMomCom.get(i);
                if (CommentUtils.isPlaceholderComment(momCom)) {
                    rsp.vMomCom.remove(i);
                }
            }
            CacheStore.getDefault().putBytes("recommend_moment_list" + uid, rsp.toByteArray());
        }
    }
}
