/*
 * NumberPicker formatter that shows values below 10 with a leading zero, so 7 displays as "07".
 */
package com.bi.minivideo.utils;

import android.widget.NumberPicker;

/**
 * 设置时小时应该是两位数
 */
final class TwoDigitFormatter implements NumberPicker.Formatter {
    @Override
    public String format(int value) {
        String tmpStr = String.valueOf(value);
        if (value < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }
}
