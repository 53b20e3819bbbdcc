package com.duowan.bi.entity;

import java.io.Serializable;

/**
 * Description:今日签到-运势
 */
public class SignCardFortuneDataRsp implements Serializable {
    public String constellation;    //星座(天秤座)
    public String constellationDate;   //星座时间(9.23-10.22)
    public String constellationPic; //星座图
    public String luckColor;    //幸运颜色值(#e04434)
    public String luckColorName;    //幸运颜色名(朱雀红)
    public String luckDirection;    //幸运方位(西北)
    /**
     * The four counts below share the 0 to 5 scale; an int field left out of the data stays 0.
     */
    public int loveCnt; //桃心数量(0~5)
    public int healthCnt; //健康度(0~5)
    public int careerCnt; //事业度(0~5)
    public int wealthCnt; //财运度(0~5)
    public int luckNum; //幸运数字
    public String luckTodayDesc;    //简短运势描述(今日万事皆顺，尽情嗨吧～)
}
