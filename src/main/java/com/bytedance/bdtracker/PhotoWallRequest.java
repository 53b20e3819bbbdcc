/*
 * Requests the current user's photo wall from the zbui service's getPhotoWall function and decodes
 * the tRsp reply into a PhotoWallRsp. prepare needs no input besides the user id, which is built
 * with a false flag.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.PhotoWallReq;
import com.duowan.bi.wup.ZB.PhotoWallRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * 照片墙
 */

public class PhotoWallRequest extends WupRequest<PhotoWallRsp> {

    @Override
    public void prepare(WupRequestInfo wupRequest) {
        wupRequest.servantName = "zbui";
        wupRequest.funcName = "getPhotoWall";

        PhotoWallReq photoWallReq = new PhotoWallReq();
        photoWallReq.tId = CommonUtils.buildUserId(false);

        wupRequest.addParam("tReq", photoWallReq);
        // A fixed key, so every photo wall reply shares one cache entry whatever the user.
        wupRequest.cacheKey = "getPhotoWall";
    }

    @Override
    protected PhotoWallRsp decode(DataFrom dataFrom, int result, UniPacket uniPacket) {
        if (result > -1 && uniPacket != null) {
            PhotoWallRsp res = uniPacket.getByClass("tRsp", new PhotoWallRsp());
            return res;
        }
        return null;
    }
}
