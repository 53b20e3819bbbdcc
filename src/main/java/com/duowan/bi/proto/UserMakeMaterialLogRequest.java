/*
 * Reports that the current user made a material. reportMaterialUse sends a request only for a
 * non-null item that MaterialFlags.isLockOrToast815 accepts, and only for a logged-in user whose
 * uid is not -1. It runs from the network only, and the request carries just the uid and device
 * id.
 */
package com.duowan.bi.proto;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.MaterialFlags;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.util.LogUtil;

/**
 * 用户制作素材上报
 */
public class UserMakeMaterialLogRequest extends NetRequest<Void> {

    public String uid;

    public UserMakeMaterialLogRequest(String uid , MaterialItem materialItem) {
        this.uid = uid;
    }


    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "interface/public/bi/bi/userMakeMateriallog";
        requestParams.putParam("uid", uid);
        requestParams.putParam("device_id", CommonUtils.getHdid2());
    }

    /**
     * 上报素材使用数据
     */
    public static void reportMaterialUse(MaterialItem materialItem) {
        // The item check runs first, so a null item returns before the login state is read.
        if (materialItem != null  && MaterialFlags.isLockOrToast815(materialItem) ) {
            if (UserModel.isLoggedIn() && UserModel.getUid() != -1) {
                UserMakeMaterialLogRequest.send(new ResultCallback() {
                    @Override
                    public void onResult(NetResult result) {
                        // Logs the message only for a non-null result whose code is zero or more.
                        if (result != null && result.code > -1) {
                            LogUtil.logDebug(result.message);
                        }

                    }
                }, new UserMakeMaterialLogRequest(String.valueOf(UserModel.getUid()),materialItem));
            }

        }
    }

    /**
     * Tagged with this class's hash, which differs from the tag used by UserLoginRequest.send.
     */
    protected static void send(ResultCallback resultCallback, NetRequest request) {
        HttpRequests.newRequest(UserMakeMaterialLogRequest.class.hashCode(), request).execute(CachePolicy.ONLY_NET, resultCallback);
    }
}
