/*
 * Carries a favor result code, which is compared against FAVOR_FAILED (0) or FAVOR_SUCCESS (1).
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class PostEmoticonCommentFavorRsp implements Serializable {
    public int favorCode;
    public static final int FAVOR_FAILED = 0;
    public static final int FAVOR_SUCCESS = 1;
}
