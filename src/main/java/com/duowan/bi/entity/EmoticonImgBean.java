/*
 * Image of an emoticon package with id, url and accept flag; the constants name the two flag
 * values.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class EmoticonImgBean implements Serializable {
    public String imgId;

    public String imgUrl;

    /**
     * 是否被录用了，如果表情的详情中这个字段是 0，说明图片列表是不完整的，因为管理员还没有审核完
     */
    public int isAccept;

    public EmoticonImgBean(String imgId, String imgUrl, int isAccept) {
        this.imgId = imgId;
        this.imgUrl = imgUrl;
        this.isAccept = isAccept;
    }

    /**
     * The url-only form leaves imgId null and isAccept at 0, the UNACCEPT value.
     */
    public EmoticonImgBean(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public static final int UNACCEPT = 0;
    public static final int ACCEPT = 1;
}
