/*
 * Reports a login for the current user. reportLogin checks for a logged-in user whose uid is not
 * -1, builds a request with that uid, and sends it from the network only, tagged with this class's
 * hash. The device id is added when fillRequest runs.
 */
package com.duowan.bi.proto;

import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.utils.CommonUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.util.LogUtil;

/**
 * 用户登陆上报
 */
public class UserLoginRequest extends NetRequest<Void> {

    public String uid;

    public UserLoginRequest(String uid) {
        this.uid = uid;
    }

    public static void reportLogin() {
        // Nothing is sent when no user is logged in or the uid is -1.
        if (UserModel.isLoggedIn() && UserModel.getUid() != -1) {
            UserLoginRequest.send(new ResultCallback() {
                @Override
                public void onResult(NetResult result) {
                    // The callback logs the message only when the code is zero or more; a null or
                    // negative result is ignored.
                    if (result != null && result.code > -1) {
                        LogUtil.logDebug(result.message);
                    }
                }
            }, new UserLoginRequest(String.valueOf(UserModel.getUid())));
        }
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "interface/public/bi/bi/userLogin";
        requestParams.putParam("uid", uid);
        requestParams.putParam("device_id", CommonUtils.getHdid2());
    }

    protected static void send(ResultCallback resultCallback, NetRequest request) {
        HttpRequests.newRequest(UserLoginRequest.class.hashCode(), request).execute(CachePolicy.ONLY_NET, resultCallback);
    }
}
