/*
 * Serializable material entry of the daily sign-in card, with an id, a category, a name, a cover
 * image, an action link and a video field.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

/**
 * Description:今日签到-详见签到素材卡
 */
public class SignCardMaterialDataRsp implements Serializable{
    public String biId; //素材库id
    public String biType;   //素材分类(pic:图/video:视频/emoji:emoji/gif:gif)
    public String biName;   //素材名(一本正经)
    public String biImg;    //素材封面图
    public String sActionUrl;   //素材h5动态图位置
    public String biVideo;
}
