package com.duowan.bi.entity;

import java.io.Serializable;

/**
 * 外部广告开关
 */
public class ExternalADToggle implements Serializable {
    // 0 不出外部广告
    //1 出外部广告
    public int get_ad;
}
