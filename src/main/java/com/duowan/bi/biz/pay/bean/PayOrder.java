package com.duowan.bi.biz.pay.bean;

import java.io.Serializable;

/**
 * 统一的预生成支付订单基类
 */
public abstract class PayOrder implements Serializable {
}
