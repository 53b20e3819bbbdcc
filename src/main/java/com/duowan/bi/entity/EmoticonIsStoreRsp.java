/*
 * Collection status reply whose constants name codes 1 and 2 for status.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class EmoticonIsStoreRsp implements Serializable {

    public static final int CODE_COLLECTED = 1;
    public static final int CODE_UNCOLLECTED = 2;

    public int status;
}
