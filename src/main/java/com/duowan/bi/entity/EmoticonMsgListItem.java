/*
 * Message list entry about an emoticon package, with the sender's nickname, package info, images
 * and counts. As the field comments warn, emoticonImg and createtime hold values other than their
 * names suggest. messageType and messageImgList together choose the item layout.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class EmoticonMsgListItem implements Serializable {
    /**
     * 收藏人昵称/上传表情图片的昵称
     */
    public String sNickname;

    public String emoticonId;

    public String emoticonName;

    public List<EmoticonMsgListImgListItem> messageImgList;

    /**
     * Declared as int here, while the other beans hold uId as long.
     */
    public int uId;

    /**
     * 消息类型，配合 messageImgList 判断展示哪种类型的item
     */
    public int messageType;

    /**
     * 注意这个其实是用来给 收藏人上传的图片/点赞人的头像 ！！！
     */
    public String emoticonImg;
    /**
     * 注意这个其实是用来给 收藏时间 ！！！
     */
    public long createtime;

    /**
     * 标识这个表情图包有多少张表情
     */
    public int emoticonNum;

    public String commentId;

    public int imgNum;
}
