/*
 * Turns millisecond durations and byte counts into short display strings, either through format
 * patterns in the default locale or through localized string resources read from a Context.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.dralavo.imageselector.R;

import java.util.Locale;

public class FormatUtils {
    public FormatUtils() {
    }

    public static String formatDurationMs(long duration1) {
        // Below one hour (3,600,000 ms) only minutes and seconds are shown, e.g. 125,400 ms gives
        // 2 min and 5,400 ms left, which is 5 s, printed as 02:05.
        if (duration1 < 3600000L) {
            long min = duration1 / 60000L;
            long duration = duration1 - min * 60000L;
            long sec = duration / 1000L;
            return String.format(Locale.getDefault(), "%02d:%02d", min, sec);
        } else {
            // Seconds are truncated, not rounded: 3,725,999 ms gives 1 h, then 125,999 ms gives 2
            // min, then 5,999 ms gives 5 s, printed as 01:02:05.
            long hour = duration1 / 3600000L;
            long duration2 = duration1 - hour * 3600000L;
            long min = duration2 / 60000L;
            long duration = duration2 - min * 60000L;
            long sec = duration / 1000L;
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec);
        }
    }

    public static String formatFileSize(long bytes) {
        // Negative sizes return an empty string and no unit.
        if (bytes >= 0L) {
            String sizeStr;
            double value;
            // Units step by powers of 1024 and 0.0005 is added before two-decimal formatting, e.g.
            // 1536 bytes gives 1.5 + 0.0005 = 1.5005, printed as 1.50K.
            if (bytes < 1024L) {
                value = (double) bytes;
                Double.isNaN(value);
                sizeStr = String.format(Locale.getDefault(), "%.2fB", value + 5.0E-4D);
            } else if (bytes < 1048576L) {
                value = (double) bytes;
                Double.isNaN(value);
                sizeStr = String.format(Locale.getDefault(), "%.2fK", value / 1024.0D + 5.0E-4D);
            } else if (bytes < 1073741824L) {
                value = (double) bytes;
                Double.isNaN(value);
                sizeStr = String.format(Locale.getDefault(), "%.2fM", value / 1048576.0D + 5.0E-4D);
            } else {
                value = (double) bytes;
                Double.isNaN(value);
                sizeStr = String.format(Locale.getDefault(), "%.2fG", value / 1.073741824E9D + 5.0E-4D);
            }

            return sizeStr;
        } else {
            return "";
        }
    }

    public static String formatDurationLocalized(Context context, long durationMs) {
        // Splits the time the same way as formatDurationMs, but the numbers go into string
        // resources, so the text around them comes from the app's translations.
        if (durationMs < 3600000L) {
            long min = durationMs / 60000L;
            long sec = (durationMs - min * 60000L) / 1000L;
            return context.getString(R.string.rs_format_duration_min_sec, min, sec);
        } else {
            long hour = durationMs / 3600000L;
            long remaining = durationMs - hour * 3600000L;
            long min = remaining / 60000L;
            long sec = (remaining - min * 60000L) / 1000L;
            return context.getString(R.string.rs_format_duration_hour_min_sec, hour, min, sec);
        }
    }
}
