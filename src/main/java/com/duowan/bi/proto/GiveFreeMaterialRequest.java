/*
 * Request to giveFreeMaterial on commom/apiMember.php for the current user. uid and sign are fixed
 * in the constructor, while the device id and version name are read when fillRequest runs.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.MaterialListRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.utils.CommonUtils;
import com.dralavo.commonutil.util.HashUtils;

public class GiveFreeMaterialRequest extends NetRequest<MaterialListRsp> {

    private String biId;
    private long uid;
    private String sign;

    public GiveFreeMaterialRequest(String biId) {
        this.biId = biId;
        this.uid = UserModel.getUid();

        // Fields are joined in a fixed order, so bi_id "9" and uid 5 give
        // "bi_id:9&call_from:Android&uid:5"; the uid hashed here is the same one sent.
        String strParam = "bi_id:" + biId + "&call_from:Android&uid:" + uid;
        sign = HashUtils.hash(strParam);
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiMember.php";
        requestParams.putParam("funcName", "giveFreeMaterial");
        requestParams.putParam("uid", uid);
        requestParams.putParam("sign", sign);
        requestParams.putParam("bi_id", biId);
        requestParams.putParam("device_id", CommonUtils.getHdid2());
        requestParams.putParam("version", CommonUtils.getVersionName());
    }
}
