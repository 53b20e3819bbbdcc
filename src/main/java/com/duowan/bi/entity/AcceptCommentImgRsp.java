/*
 * Serializable response pairing a user id and an emoticon id with a list of image beans.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AcceptCommentImgRsp implements Serializable {
    public long uId;

    public String emoticonId;

    public ArrayList<EmoticonImgBean> acceptImgList;
}
