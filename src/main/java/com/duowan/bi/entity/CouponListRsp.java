package com.duowan.bi.entity;

import java.io.Serializable;

public class CouponListRsp implements Serializable {
    /**
     * 剩余免费次数
     */
    public int left_times;
    /**
     * 优惠券过期时间
     */
    public String end_time;
}
