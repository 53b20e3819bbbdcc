/*
 * Builds the WUP call getNearbyUser on the zbuser servant, sending the user id, a location and a
 * start id, and decodes the reply's "tRsp" field into a NearbyUserRsp. Only a request with beginId
 * zero or below gets a cache key, built from the user id, so requests with a positive beginId are
 * never cached.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.Location;
import com.duowan.bi.wup.ZB.NearbyUserReq;
import com.duowan.bi.wup.ZB.NearbyUserRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class NearbyUserRequest extends WupRequest<NearbyUserRsp> {

    private Location location = null;
    private long beginId;

    public NearbyUserRequest(long beginId, Location location) {
        this.location = location;
        this.beginId = beginId;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName =  "zbuser";
        info.funcName =  "getNearbyUser";

        NearbyUserReq req = new NearbyUserReq();
        req.tId = CommonUtils.buildUserId(false);
        req.tLoc = location;
        req.lBeginId = beginId;
        info.addParam("tReq", req);
        //缓存key
        info.cacheKey = beginId > 0 ? null : (CommonUtils.getUserId() + "_getNearbyUser");
    }

    @Override
    protected NearbyUserRsp decode(DataFrom dataFrom, int code, UniPacket uniPacket) {
        // A null packet or a negative code yields null instead of a response.
        if( uniPacket == null || code <= -1 ) return null;
        NearbyUserRsp result = uniPacket.getByClass("tRsp", new NearbyUserRsp() );
        return result;
    }
}
