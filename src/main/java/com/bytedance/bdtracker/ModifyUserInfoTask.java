/*
 * Builds a setUserInfo request for the zbui servant that carries the user id, the profile's tBase,
 * a modification type and an optional SMS code, and decodes tRsp from the reply. The SMS
 * constructor fixes modType to 2, while the other two constructors leave smsCode null.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ModUserInfoReq;
import com.duowan.bi.wup.ZB.ModUserInfoRsp;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * 修改用户信息
 */
public class ModifyUserInfoTask extends WupRequest<ModUserInfoRsp> {

    private UserId userId;

    //用户信息
    private UserProfile profile;

    private int modType;

    private String smsCode;

    public ModifyUserInfoTask(UserProfile profile, String smsCode) {
        // buildUserId(true) runs at construction, so that id is kept; only its vGuid is refreshed
        // in prepare.
        this(CommonUtils.buildUserId(true), profile, 2);
        this.smsCode = smsCode;
    }

    @Override
    public void prepare(WupRequestInfo info) {

        info.servantName = "zbui";
        info.funcName = "setUserInfo";
        ModUserInfoReq req = new ModUserInfoReq();
        // req holds the same UserId object that is changed below, so the request still carries the
        // vGuid set after this line.
        req.tId = userId;
        // profile must not be null or prepare throws; only its tBase part is sent.
        req.tBase = profile.tBase;
        req.sSMSCode = this.smsCode;
        req.eMod = modType;
        if (null != userId) {
            userId.vGuid = CommonUtils.getHdidBase64();
        }
        info.addParam("tReq", req);
    }


    public ModifyUserInfoTask(UserProfile profile, int modType) {
        this(CommonUtils.buildUserId(true), profile, modType);
    }

    public ModifyUserInfoTask(UserId userId, UserProfile profile, int modType) {
        this.userId = userId;
        this.profile = profile;
        this.modType = modType;
    }

    @Override
    protected ModUserInfoRsp decode(DataFrom dataFrom, int requestCount, UniPacket packet) {
        // Null when no packet arrived; the result code is not checked.
        if (null != packet) {
            return packet.<ModUserInfoRsp>getByClass("tRsp", new ModUserInfoRsp());
        }
        return null;
    }
}
