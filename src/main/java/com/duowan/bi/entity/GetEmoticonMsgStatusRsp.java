/*
 * Holds a message count and an isNew flag starting at 0, next to the constant HAD_NEW of 1.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class GetEmoticonMsgStatusRsp implements Serializable {
    public static final int HAD_NEW = 1;
    public int messageNum;
    public int isNew = 0;
}
