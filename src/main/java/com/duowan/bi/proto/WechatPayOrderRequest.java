/*
 * Posts a wrapped order-result query to the wechatpay/GetOrderResult route, sending bi_id and uid;
 * the route sits in the api path's query string, and the reply is GetPayResult.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetPayResult;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

/**
 * <p>
 * Desc: 订单支付结果
 * </p>
 */
public class WechatPayOrderRequest extends NetRequest<GetPayResult> {
    private String biId;
    private long userId;

    public WechatPayOrderRequest(String biId, long userId) {
        this.biId = biId;
        this.userId = userId;
    }

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "app/index.php?r=wechatpay/GetOrderResult";
        params.method = RequestMethod.POST;
        params.wrapped = true;
        params.putParam("bi_id", biId);
        params.putParam("uid", userId);
    }
}
