/*
 * Carries a single update flag that is compared against HAD_NEW.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class GetNewEmotionRsp implements Serializable {
    /**
     *  0 无更新
     *  1 有更新
     */
    public int isNew = 0;
    public static final int HAD_NEW = 1;
}
