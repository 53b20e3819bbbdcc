/*
 * Formats a count of seconds as clock text by splitting it into hours, minutes and seconds and
 * padding each part to two digits.
 */
package com.bi.minivideo.utils;

/**
 * 对时间格式的一些操作
 *
 */
public class TimeFormatUtils {

    /**
     * 返回补齐两位的数字
     *
     * @param t
     * @return
     */
    public static String padTwoDigits(int t) {
        String temp;

        // Values of 10 and above, including hours of three or more digits, are returned without
        // padding.
        if (t < 10) {
            //补齐两位
            temp = "0" + String.valueOf(t);
        } else {
            temp = String.valueOf(t);
        }
        return temp;
    }

    /**
     * 将时长转换为[hh:]mm:ss的格式输出
     *
     * @param duration 总时间，单位：秒
     * @return 格式: [hh:]mm:ss
     */
    public static String formatDuration(int duration) {
        String fmtTime = "00:00";
        // Zero returns "00:00" directly without building anything.
        if (duration != 0) {
            int hour, minutes, seconds, left;
            StringBuilder builder = new StringBuilder();
            // Example: 3725 seconds gives hour 1, left 125, minutes 2 and seconds 5, printed as
            // "01:02:05"; 125 seconds alone gives "02:05".
            hour = duration / 3600;
            //left为除去小时以后的秒数
            left = duration - hour * 3600;
            //minutes为left换成分钟
            minutes = left / 60;
            seconds = left - minutes * 60;
            // The hour part appears only for durations of at least one hour.
            if (hour > 0) {
                builder.append(TimeFormatUtils.padTwoDigits(hour)).append(":");
            }
            builder.append(TimeFormatUtils.padTwoDigits(minutes)).append(":");
            builder.append(TimeFormatUtils.padTwoDigits(seconds));

            fmtTime = builder.toString();
        }
        return fmtTime;
    }

}
