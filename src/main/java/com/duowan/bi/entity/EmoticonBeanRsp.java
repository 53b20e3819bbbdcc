/*
 * Serializable emoticon package record from a list reply: ids, name, cover, counts, owner, image
 * list and several int flags. The constants give named values for those flags. Nothing here checks
 * them, so other ints pass through unchanged and missing ones stay 0.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class EmoticonBeanRsp implements Serializable {
    public static final int EMO_TYPE_PKG_COLLECTED = 1;
    public static final int EMO_PKG_CREATED = 0;

    public static final int HIDE_IN_FLOAT_WIN = 1;
    public static final int SHOW_IN_FLOAT_WIN = 2;

    public static final int IS_NEW = 1;
    public static final int IS_NOT_NEW = 0;
    public long itemId;

    public String emoticonId;

    public String emoticonName;

    public String emoticonImg;

    public int isCollection;

    public int emoticonNoteCount;

    public int emoticonAccessCount;

    public int emoticonNum;

    public int isBallShow;

    public long uId;

    public ArrayList<EmoticonImgBean> emoticonList;

    public int isNew;

    /** 新表情数量 */
    public int newNum;
}
