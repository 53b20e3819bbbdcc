/*
 * Sends a user profile change to the zbui servant and decodes a ModUserInfoRsp from the tRsp field
 * of the reply. Callers fill the public fields before the request is prepared, and prepare places
 * them into the outgoing request as they are. A null packet or a negative result decodes to null.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.Location;
import com.duowan.bi.wup.ZB.ModUserInfoReq;
import com.duowan.bi.wup.ZB.ModUserInfoRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class SetUserInfoRequest extends WupRequest<ModUserInfoRsp> {
    /**
     * A field left unset is sent as null, or as 0 for modType.
     */
    public UserBase userBase;
    public int modType;
    public Location location;

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "setUserInfo";
        ModUserInfoReq req = new ModUserInfoReq();
        req.tId = CommonUtils.buildUserId(true);
        req.tBase = this.userBase;
        req.eMod = this.modType;
        req.tLoc = this.location;
        info.addParam("tReq", req);
    }

    @Override
    protected ModUserInfoRsp decode(DataFrom dataFrom, int ret, UniPacket oriRsp) {
        if (oriRsp != null && ret > -1) {
            return oriRsp.getByClass("tRsp", new ModUserInfoRsp());
        } else {
            return null;
        }
    }
}
