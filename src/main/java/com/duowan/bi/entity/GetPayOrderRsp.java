/*
 * Holds the fields of a payment order as strings: app and partner ids, prepay id, nonce,
 * timestamp, package value, sign type and signature.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class GetPayOrderRsp implements Serializable {
    public String appId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String partnerId;
    public String signType;
    public String paySign;

    @Override
    public String toString() {
        // Prints six of the eight fields; signType and paySign do not appear in the text.
        return "GetPayOrderRsp{" +
                "appId='" + appId + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                '}';
    }
}
