/*
 * Plain mutable holder for a user's chat profile. The three text fields start empty, and province
 * and city start at -1. Gender starts as null, and the other numeric fields start at zero.
 */
package com.bi.minivideo.utils;

import com.bi.baseapi.service.user.Gender;

/**
 * @Description 聊天界面传递用户信息参数
 *
 */
public class ImUserInfo {

    /**
     * 用户ID
     */
    public long userId;

    /**
     * 用户昵称
     */
    public String nickName = "";

    /**
     * 用户个性签名
     */
    public String signature = "";

    /**
     * 用户性别
     */
    public Gender gender;

    /**
     * 用户生日日期
     */
    public int birthday;

    /**
     * 用户地区
     */
    public int area;

    /**
     * 用户所在省份
     */
    public int province = -1;

    /**
     * 用户所在城市
     */
    public int city = -1;

    /**
     * 用户描述
     */
    public String description = "";

    /**
     * Renders every field for logging and quotes the three text fields; a null gender prints as
     * "null".
     */
    @Override
    public String toString() {
        return "ImUserInfo{" +
                "userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", signature='" + signature + '\'' +
                ", gender=" + gender +
                ", birthday=" + birthday +
                ", area=" + area +
                ", province=" + province +
                ", city=" + city +
                ", description='" + description + '\'' +
                '}';
    }
}
