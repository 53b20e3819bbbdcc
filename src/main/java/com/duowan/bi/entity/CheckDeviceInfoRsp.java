/*
 * Serializable response with one flag that controls whether the coupon entrance shows.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class CheckDeviceInfoRsp implements Serializable {
    /**
     * 值域：0-1 0：不展示 1：展示
     */
    public int show_coupon_entrance;
}
