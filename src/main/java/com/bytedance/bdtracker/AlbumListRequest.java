/*
 * Builds a "getAlbumList" call to the "zbui" servant and decodes its reply. The caller's begin id,
 * album name and the current user id go into a request object under the "tReq" key, and the result
 * is read back from "tRsp".
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.AlbumListReq;
import com.duowan.bi.wup.ZB.AlbumListRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class AlbumListRequest extends WupRequest<AlbumListRsp> {
    private long beginId;
    public String album = "";

    public AlbumListRequest(long beginId, String album) {
        this.beginId = beginId;
        this.album = album;
    }

    @Override
    public void prepare(WupRequestInfo reqInfp) {
        reqInfp.servantName = "zbui";
        reqInfp.funcName = "getAlbumList";
        AlbumListReq req = new AlbumListReq();
        req.lBeginId = this.beginId;
        req.sAlbum = this.album;
        req.tId = CommonUtils.getUserId();
        reqInfp.addParam("tReq", req);
        // Only the first page is cached. A beginId of 0 gives the key "0_getAlbumList"; any other
        // beginId gives a null key.
        reqInfp.cacheKey = beginId == 0 ? (beginId + "_getAlbumList") : null;
    }

    @Override
    protected AlbumListRsp decode(DataFrom dataFrom, int ret, UniPacket response) {
        // A null packet or a negative return code yields null rather than a response object.
        return (response != null && ret > -1) ? response.getByClass("tRsp", new AlbumListRsp()) : null;
    }
}
