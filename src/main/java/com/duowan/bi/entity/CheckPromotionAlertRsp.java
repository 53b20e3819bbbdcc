package com.duowan.bi.entity;

import java.io.Serializable;

/**
 * 主播在有天降优惠的时候开播会弹出提示
 */

public class CheckPromotionAlertRsp implements Serializable {

    //0 不弹出提示， 1 弹出 >1:也是弹窗
    public int alert;
    //信息对应的BGM
    public String bgm_url;
    //进入闪购页地址
    public String action_url;
}
