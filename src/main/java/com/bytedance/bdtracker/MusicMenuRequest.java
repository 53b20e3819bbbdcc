/*
 * Fetches the music page menu through the BaseRequest pipeline. It tags the request with the
 * current user id and decodes the tRsp field of the reply. A null packet or a negative result
 * gives null.
 */
package com.bytedance.bdtracker;

import com.bi.musicstore.music.ZCOMM.MusicMenuReq;
import com.bi.musicstore.music.ZCOMM.MusicMenuRsp;
import com.duowan.jce.wup.UniPacket;
import com.yy.network.util.DataFrom;
import com.yy.network.wup.RequestInfo;

//音乐页面目录
public class MusicMenuRequest extends BaseRequest<MusicMenuRsp> {
    @Override
    public void prepare(RequestInfo requestInfo) {
        // The base preparation runs first, and the function name, cache key and parameter set here
        // come after it.
        super.prepare(requestInfo);
        requestInfo.funcName = "getMusicMenu";
        // The cache key is the fixed function name, so it does not vary between calls.
        requestInfo.cacheKey = requestInfo.funcName;
        MusicMenuReq req = new MusicMenuReq();
        req.tId = getUserId();
        requestInfo.putParam("tReq", req);
    }

    @Override
    protected MusicMenuRsp decode(DataFrom dataFrom, int ret, UniPacket uniPacket) {
        if (uniPacket != null && ret > -1) {
            return uniPacket.getByClass("tRsp", new MusicMenuRsp());
        } else {
            return null;
        }
    }
}
