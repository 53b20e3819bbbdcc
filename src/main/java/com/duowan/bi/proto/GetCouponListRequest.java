/*
 * Requests the current user's coupon list from the material API. The uid is read from UserModel
 * each time the request is filled, so it belongs to whoever is signed in at that moment.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetCouponListRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class GetCouponListRequest extends NetRequest<GetCouponListRsp> {

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiMaterial.php";
        requestParams.putParam("funcName", "getUserCouponList");
        requestParams.putParam("uid", UserModel.getUid());
    }
}
