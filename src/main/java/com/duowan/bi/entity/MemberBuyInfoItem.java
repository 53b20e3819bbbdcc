/*
 * A purchase option: bi_id, discount text, tag, and an app price with a separate display price.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class MemberBuyInfoItem implements Serializable {
    public String bi_id;
    public String discount;
    public float app_price;
    public float app_display_price;
    public String tag;
}
