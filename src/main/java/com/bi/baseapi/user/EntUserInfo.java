/*
 * Carries one user's entertainment profile as string key constants for named user-info entries,
 * plus public mutable fields for levels, names, signed channels, video link, live-room ids, gender
 * and follower count. String fields start as empty strings and numeric fields as zero, so a fresh
 * instance has no null text until a caller assigns one. It is Serializable and has no logic beyond
 * toString.
 */
package com.bi.baseapi.user;

import java.io.Serializable;

public class EntUserInfo  implements Serializable {

    //用户信息key
    //用户 ID
    public final static String USER_ID = "uid";
    //接口Type
    public final static String USERINFO_TYPE = "type";
    //用户分享简介
    public final static String USERINFO_BRIEF = "brief";

    //我的关注数
    public final static String USERINFO_MY_FLLOW_NUM = "follows";

    //签约频道
    public final static String USERINFO_SIGNED_CH = "signch";
    //长签约频道
    public final static String USERINFO_SIGNED_LONGCH = "long_signch";
    //直播间房间
    public final static String USERINFO_ROOMID = "roomid";
    /**
     * Keys for the top and sub channel ids and the long room id, kept alongside USERINFO_ROOMID.
     */
    public final static String USERINFO_LIVING_TOPCHID = "topCid";
    public final static String USERINFO_LIVING_SUBCHID = "subCid";
    public final static String USERINFO_LIVINGROOM_LONGID = "long_roomid";

    /**
     * Paired level, current-value and next-value keys: one set uses the ent prefix and the other
     * uses the acr prefix.
     */
    public final static String USERINFO_ENT_LEVEL = "entLevel";
    public final static String USERINFO_ENT_CUR_VALUE = "entCurrent";
    public final static String USERINFO_ENT_NEXT_VALUE = "entNext";
    public final static String USERINFO_ANCHOR_LEVEL = "acrLevel";
    public final static String USERINFO_ANCHOR_CUR_VALUE = "acrCurrent";
    public final static String USERINFO_ANCHOR_NEXT_VALUE = "acrNext";
    public final static String USERINFO_ANCHOR_NAME = "anchorName";
    public final static String USERINFO_ANCHOR_ISLIVING = "isliving";

    public final static String VIDEO = "video";


    //艺人等级
    public int level;
    public int anthorLv;
    public int currentLv;
    public int nextLv;

    public int anthorCurrentLv;
    public int anthorNextLv;

    public String artName = "";
    //用户名称
    public String nickName = "";
    //签约频道
    public String signCh = "";
    public String signChLong = "";

    //视频链接
    public String videoUrl = "";
    public long uid;

    //签约艺人简介
    public String artIntroduce = "";

    //用户类型
    public int userType;

    //性别
    public int gender = 0;

    //被关注人数
    public int careNum;

    public int isLiving;

    /**
     * Four ids declared in one statement, each starting at 0, and toString prints all four.
     */
    public long topId = 0, subId = 0, roomId = 0, roomIdLong = 0;

    /**
     * Declares no fields or methods, so it carries no data.
     */
    public static class UserInfoExtra {
    }

    @Override
    public String toString() {
        // Builds a one-line dump of every instance field and wraps the text fields in single
        // quotes, so an empty string shows as ''. The static key constants are left out.
        return "EntUserInfo{" +
                "uid=" + uid +
                ", userType=" + userType +
                ", level=" + level +
                ", anthorLv=" + anthorLv +
                ", currentLv=" + currentLv +
                ", nextLv=" + nextLv +
                ", anthorCurrentLv=" + anthorCurrentLv +
                ", anthorNextLv=" + anthorNextLv +
                ", artName='" + artName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", signCh='" + signCh + '\'' +
                ", signChLong='" + signChLong + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", artIntroduce='" + artIntroduce + '\'' +
                ", gender=" + gender +
                ", careNum=" + careNum +
                ", isLiving=" + isLiving +
                ", topId=" + topId +
                ", subId=" + subId +
                ", roomId=" + roomId +
                ", roomIdLong=" + roomIdLong +
                '}';
    }
}
