/*
 * Posts an order request for one material to the wechatpay unifiedorder route, sending the
 * material id, device info and uid, and parses a GetPayOrderRsp.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetPayOrderRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

public class PayOrderRequest extends NetRequest<GetPayOrderRsp> {

    private String biId;
    private String deviceInfo;
    private long uid;

    public PayOrderRequest(String biId, String deviceInfo, long uid) {
        this.biId = biId;
        this.deviceInfo = deviceInfo;
        this.uid = uid;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "app/index.php?r=wechatpay/unifiedorder";
        requestParams.method = RequestMethod.POST;
        // wrapped is set to true explicitly here, whereas several sibling requests set it to
        // false.
        requestParams.wrapped = true;
        requestParams.putParam("bi_id", biId);          //素材biId
        requestParams.putParam("device_info", deviceInfo);
        requestParams.putParam("uid", uid);
    }
}
