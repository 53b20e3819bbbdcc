/*
 * Posts a wrapped query to wechatpay/getOrderResultForApp with bi_id and uid, the same shape as
 * the order request but with a different route, and parses a GetPayResult.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetPayResult;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

/**
 * <p>
 * Desc: 微信支付确认
 * </p>
 */
public class WechatPayResultRequest extends NetRequest<GetPayResult> {
    private String biId;
    private long userId;

    public WechatPayResultRequest(String biId, long userId) {
        this.biId = biId;
        this.userId = userId;
    }

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "app/index.php?r=wechatpay/getOrderResultForApp";
        params.method = RequestMethod.POST;
        params.wrapped = true;
        params.putParam("bi_id", biId);
        params.putParam("uid", userId);
    }
}
