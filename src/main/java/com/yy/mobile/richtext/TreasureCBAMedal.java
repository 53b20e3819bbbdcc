/*
 * Tells whether a treasure name exactly matches one of a fixed list of twenty names, which is
 * filled on the first isCBATreasure call and then kept in static state.
 */
package com.yy.mobile.richtext;

import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TreasureCBAMedal {
    private static boolean isFirstInit = false;
    private static List<String> cbaList = new ArrayList<String>();

    private static void init() {
        cbaList.add("猛狮群");
        cbaList.add("海鲨帮");
        cbaList.add("辽骚团");
        cbaList.add("飞虎队");
        cbaList.add("深圳队");
        cbaList.add("虎门营");
        cbaList.add("御林军");
        cbaList.add("天津队");
        cbaList.add("青城派");
        cbaList.add("青岛队");
        cbaList.add("英雄会");
        cbaList.add("吉林队");
        cbaList.add("山西队");
        cbaList.add("福建队");
        cbaList.add("江苏队");
        cbaList.add("浙江队");
        cbaList.add("北控队");
        cbaList.add("同曦队");
        cbaList.add("八一队");
        cbaList.add("广州队");
    }

    public static boolean isCBATreasure(String treasureName) {
        // The flag is set before init runs, so the list is filled only once per class load.
        if (!isFirstInit) {
            isFirstInit = true;
            init();
        }
        // Null or empty names give false; matching uses equals, so any difference in characters or
        // extra whitespace makes a name miss.
        if (StringUtils.isNullOrEmpty(treasureName) || cbaList.size() == 0) {
            return false;
        }
        for (String eachStr : cbaList) {
            if (treasureName.equals(eachStr)) {
                return true;
            }
        }
        return false;
    }
}
