package com.duowan.bi.entity;

import java.io.Serializable;

public class CouponListGoodsInfo implements Serializable {
    /**
     * 当前竞价状态
     */
    public String price;
    /**
     * 需要提交的bi ID
     */
    public String bi_id;
    /**
     * 在竞价中 提交的bi名字
     */
    public String bi_submit_name;
}
