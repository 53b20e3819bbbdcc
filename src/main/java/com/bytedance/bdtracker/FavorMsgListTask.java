/*
 * Builds a "getFavorMsgList" WUP request to the "zbui" servant that asks for the current user's
 * favourite messages starting at beginId, and decodes the "tRsp" response.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.FavorMsgListReq;
import com.duowan.bi.wup.ZB.FavorMsgListRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class FavorMsgListTask extends WupRequest<FavorMsgListRsp> {

    private long beginId;

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "getFavorMsgList";

        FavorMsgListReq req = new FavorMsgListReq();
        req.lBeginId = beginId;
        req.tId = CommonUtils.buildUserId(false);
        info.addParam("tReq", req);

        // Only the first page (beginId 0 or below) gets a per-user cache key; later pages are not
        // cached.
        info.cacheKey = beginId > 0 ? null : CommonUtils.getUserId() + "_getFavorMsgList";
    }

    @Override
    protected FavorMsgListRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        // A missing packet or a negative return code gives null instead of a response.
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new FavorMsgListRsp());
        } else {
            return null;
        }
    }
}
