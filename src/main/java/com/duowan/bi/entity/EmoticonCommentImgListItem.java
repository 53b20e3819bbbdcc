/*
 * Image entry of a comment list with id, url and an accept flag; the class declares constants 0
 * and 1.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class EmoticonCommentImgListItem implements Serializable {
    public String imgId;
    public String imgUrl;
    public int isAccept;

    public static final int IS_NOT_ACCEPT = 0;
    public static final int IS_ACCEPT = 1;
}
