/*
 * Image attached to a comment with an int accept flag; the class declares constants 0 and 1.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class EmoticonCommentImgBean implements Serializable {
    public String imgId;

    public String imgUrl;

    public int isAccept;

    public static final int UNACCEPT = 0;
    public static final int ACCEPT = 1;
}
