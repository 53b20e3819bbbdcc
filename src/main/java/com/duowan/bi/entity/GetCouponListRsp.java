/*
 * Pairs one goods info object with its list of coupon entries.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class GetCouponListRsp implements Serializable {
    public CouponListGoodsInfo goods_info;
    public List<CouponListRsp> coupon_list;
}
