package com.yy.mobile.memoryrecycle;

/**
 * 控件工具类
 */
public class ViewUtil {
}
