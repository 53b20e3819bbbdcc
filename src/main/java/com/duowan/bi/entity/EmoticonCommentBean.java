/*
 * Serializable comment on an emoticon, with author details, like state, gender and attached
 * images. The constants name gender and like values. toString returns only commentId, so lists of
 * comments log as ids, and a comment without an id prints as null.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class EmoticonCommentBean implements Serializable {
    public int commentTime;

    public String sIcon;

    public String sNickname;

    public String commentId;

    public long uId;

    public String commentText;

    public int likeStatus;

    public int likeNum;

    public int eGender;

    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;

    public static final int FAVOUR = 1;
    public static final int UNFAVOUR = 0;

    public ArrayList<EmoticonCommentImgBean> commentImgList;

    @Override
    public String toString() {
        return commentId;
    }
}
