/*
 * Carries the outcome of a WeChat payment in public mutable fields with no checks: errCode plus
 * strings that stay null until assigned. toString prints them all.
 */
package com.duowan.bi.biz.pay.bean;

public class WeChatPayResult {

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
    public String prepayId;
    public String returnKey;
    public String extData;

    @Override
    public String toString() {
        return "WeChatPayResult{" +
                "errCode=" + errCode +
                ", errStr='" + errStr + '\'' +
                ", transaction='" + transaction + '\'' +
                ", openId='" + openId + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", returnKey='" + returnKey + '\'' +
                ", extData='" + extData + '\'' +
                '}';
    }
}
