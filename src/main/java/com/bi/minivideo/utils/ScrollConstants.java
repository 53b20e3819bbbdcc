/*
 * Loading the class evaluates two logarithms and reads the system scroll friction, keeping none of
 * the values.
 */
package com.bi.minivideo.utils;

import android.view.ViewConfiguration;

/**
 * 滑动交互相关的初始化
 */
public class ScrollConstants {

    static {
        Math.log(0.78);
        Math.log(0.9);
        ViewConfiguration.getScrollFriction();
    }

}
