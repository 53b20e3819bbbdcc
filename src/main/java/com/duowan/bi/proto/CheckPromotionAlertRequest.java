/*
 * Asks the personal API whether an alert should be shown, identifying the current user and the
 * app's version name. The class holds no state, so both values are read fresh from UserModel and
 * CommonUtils each time the request is filled.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.CheckPromotionAlertRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.utils.CommonUtils;

public class CheckPromotionAlertRequest extends NetRequest<CheckPromotionAlertRsp> {

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiPersonal.php";
        requestParams.putParam("funcName", "checkAlert");
        requestParams.putParam("uid", UserModel.getUid());
        requestParams.putParam("version", CommonUtils.getPackageInfo3().versionName);
    }
}
