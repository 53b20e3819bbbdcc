/*
 * Receives load statistics, each a stat name plus string key-value pairs.
 */
package com.yy.mobile.sodynamicload;

import java.util.Map;

/***
 * 动态加载so统计
 */
public interface IStatsSubmiter {
    void addStats(String statsName, Map<String, String> data);
}
