/*
 * Holds one prompt entry tied to a goods id or an external ad. TYPE_EXTERNAL_AD is also the value
 * MaterialItem.getItemType compares bi_cate_type against.
 */
package com.bi.basesdk.pojo;

import java.io.Serializable;

public class ToastItem implements Serializable {
    public static final String TYPE_GOODS = "goods";
    public static final String TYPE_EXTERNAL_AD = "external_ad";
    public static final String GIFT_BAG_BI_ID = "MEMBER";

    //    赏金广告
    public static final int TT_REWARD_AD = 40;
    //    全屏广告
    public static final int TT_FULL_SCREEN_AD = 41;
    /**
     * Ad type codes alongside external_ad_type; their meanings beyond the names are not defined
     * here.
     */
    public static final int VUNGLE_REWARD_AD = 50;

    public String type;
    public String bi_id;
    public String toast_text;
    public String toast_title;
    public String toast_price;
    public String toast_display_price;

    public int external_ad_type;
    public String ad_id;
}
