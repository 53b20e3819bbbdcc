package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/*
 * Stand-in for the WeChat open SDK (package com.tencent.mm.sdk), which can't be had here: the pay
 * request that the app fills from an order. The stand-in's IWXAPI never sends it (nothing is paid).
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String signType;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
