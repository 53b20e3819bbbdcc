/*
 * Throttles clicks with two timestamps shared by all callers. The double-click check stores the
 * time of every call, so a steady stream of quick taps keeps being rejected. The repeat check
 * stores the time only for accepted clicks, so such a stream is let through once per duration.
 */
package com.bi.minivideo.utils;

/**
 * 点击频率控制，避免过快点击导致的各种问题
 *
 */
public class ClickThrottle {

    /**
     * Updated on every isDoubleClickWithin call, whether or not the click was rejected.
     */
    private static long lastDoubleClickTime = 0;

    /**
     * Updated only when isRepeatClickWithin accepts a click.
     */
    private static long lastRepeatTime = 0;

    /**
     * 默认返回500ms内是否是重复点击
     *
     * @return
     */
    public static boolean isDoubleClick() {
        return isDoubleClickWithin(500L);
    }

    /**
     * 默认返回500ms内是否是重复点击
     *
     * @return
     */
    public static boolean isRepeatClick() {
        return isRepeatClickWithin(500L);
    }


    /**
     * 判断{@code duration} 毫秒内是否是重复点击，每次调用都会更新点击时间
     *
     * @param duration 毫秒
     * @return
     */
    public static boolean isDoubleClickWithin(long duration) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastDoubleClickTime;
        lastDoubleClickTime = currentTime;
        // Example: calls at 1000 and 1300 ms with a duration of 500 give a gap of 300, which is a
        // double click. A gap of 0 or less, such as two calls in the same millisecond, is not one.
        if (0 < timeD && timeD < duration) {
            return true;
        }
        return false;
    }

    /**
     * 判断{@code duration} 毫秒内是否是重复点击，只有不是重复点击时才更新点击时间
     *
     * @param duration 毫秒
     * @return
     */
    public static boolean isRepeatClickWithin(long duration) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastRepeatTime;
        if (0 < timeD && timeD < duration) {
            return true;
        } else {
            lastRepeatTime = currentTime;
            return false;
        }
    }
}
