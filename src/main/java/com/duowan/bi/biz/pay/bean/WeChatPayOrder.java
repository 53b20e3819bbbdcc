/*
 * Holds a serializable pay order made of nine string fields, which are exposed only through
 * getters. The constructor is private, so orders come from Builder. Its setters return the builder
 * for chaining, and build copies the values it holds into a new order. Any field never set on the
 * builder stays null in the order.
 */
package com.duowan.bi.biz.pay.bean;

/**
 * 微信生成的预付订单
 */
public class WeChatPayOrder extends PayOrder {
    /**
     * These fields are written only inside Builder.build, and no setter exists, so an order does
     * not change after it is built.
     */
    private String appId;
    private String nonceStr;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String timeStamp;
    private String sign;
    private String signType;
    private String extData;


    public String getAppId() {
        return appId;
    }

    public String getExtData() {

        return extData;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        // Prints every field, sign included; a null field appears as the text null.
        return "WeChatPayOrder{" +
                "appId='" + appId + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", sign='" + sign + '\'' +
                ", signType='" + signType + '\'' +
                ", extData='" + extData + '\'' +
                '}';
    }

    private WeChatPayOrder() {

    }

    /**
     * A mutable collector of the same nine fields. It can be reused, and each build call makes a
     * separate order from the values it holds at that moment.
     */
    public static class Builder {
        private String appId;
        private String nonceStr;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String timeStamp;
        private String sign;
        private String signType;
        private String extData;

        /**
         * Setters store each value as given, without checks, so null or empty strings pass
         * straight through to the order.
         */
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setExtData(String extData) {
            this.extData = extData;
            return this;
        }

        public Builder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public Builder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public Builder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public Builder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder setSignType(String signType) {
            this.signType = signType;
            return this;
        }

        public Builder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        /**
         * Copies field by field. A field added to the order must also be added here and to the
         * builder, or it stays null.
         */
        public WeChatPayOrder build() {
            WeChatPayOrder payOrder = new WeChatPayOrder();
            payOrder.appId = appId;
            payOrder.nonceStr = nonceStr;
            payOrder.partnerId = partnerId;
            payOrder.prepayId = prepayId;
            payOrder.packageValue = packageValue;
            payOrder.timeStamp = timeStamp;
            payOrder.sign = sign;
            payOrder.signType = signType;
            payOrder.extData = extData;
            return payOrder;
        }
    }
}
