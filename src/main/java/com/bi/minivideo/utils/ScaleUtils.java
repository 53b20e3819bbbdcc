/*
 * Scales a size in proportion from a base size up to a larger total. Both methods return the value
 * unchanged when the total is not larger than the base, so they only ever enlarge.
 */
package com.bi.minivideo.utils;

/**
 * 按比例缩放尺寸的工具类
 */
public class ScaleUtils {

    /**
     * 按给定比例缩放
     *
     * @param initialValue       初始尺寸
     * @param basicSize          按比例缩放的基本尺寸
     * @param adjustedTotalSize  需要按比例缩放到的总尺寸
     * @return 缩放到adjustedTotalSize上的部分
     */
    public static int scaleByRatio(int initialValue, int basicSize, int adjustedTotalSize) {
        if (adjustedTotalSize <= basicSize) {
            return initialValue;
        } else {
            // Example: a base of 720 and a total of 1080 give a factor of 1.5, so 100 becomes 150.
            float factor = adjustedTotalSize / (float) basicSize;
            return Math.round(factor * initialValue);
        }
    }

    public static int scaleRoundedCenter(int initialValue, int basicSize,
                                         int adjustedTotalSize) {
        if (adjustedTotalSize <= basicSize) {
            return initialValue;
        } else {
            float factor = adjustedTotalSize / (float) basicSize;
            // Adds half a step plus one, then caps the result at total minus 1 so it stays inside
            // the range. With a factor of 1.5, 100 gives round(150 + 0.75 + 1) = 152.
            return Math.min(adjustedTotalSize - 1, Math.round(factor * initialValue + factor / 2 + 1));
        }

    }
}
