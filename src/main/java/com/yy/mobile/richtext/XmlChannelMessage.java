/*
 * Plain mutable holder for one channel message's display data (text, levels, medals, avatar), with
 * public fields read and written directly and no methods or checks.
 */
package com.yy.mobile.richtext;

import java.util.List;
import java.util.Map;

public class XmlChannelMessage {

    public int comboTaskLevel;
    public String treeholeName;// 树洞名字
    /**
     * Starts as an empty string rather than null, as do the other initialised string fields.
     */
    public String text = "";
    public String trueloveMedal = "";
    public String likelampId = ""; // 互动勋章id(灵感灯泡)
    public int knightLevel; // 骑士等级
    public int trueLoveLevel = 0;

    public String actMedalLevel = ""; // 红人等级
    public String actMedalUrl = ""; // 红人图片

    public int nobleLevel;  // 贵族等级
    public boolean isCBA; // 跨频道广播

    public boolean songchooseTail; // 点歌尾巴

    public String avatarUrl = ""; // 用户头像

    public String paoSaoGroupName;
    public int paoSaoGroupLevel;

    public int vulgarLevel;

    /**
     * Null until assigned; each map pairs string keys with string values.
     */
    public List <Map<String,String>> commonMedals;

    public int medalId; // 勋章ID

}
