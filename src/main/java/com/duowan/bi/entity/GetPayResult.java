/*
 * Holds a purchase state and a coupon count.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class GetPayResult implements Serializable {
    public int buy_state;
    public int coupons_num;

    public GetPayResult() {
        buy_state = 0;
        // Starts at -1, so a count that was never set can be told apart from a real zero.
        coupons_num = -1;
    }
}
