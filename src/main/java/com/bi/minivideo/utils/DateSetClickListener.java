/*
 * Dialog confirm handler that builds a timestamp from the date string and the picked hour. A time
 * later than now is rejected with a toast. Otherwise the zero-padded hour is written to the time
 * view.
 */
package com.bi.minivideo.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.bi.minivideo.main.R;
import com.bi.utils.FileStorageUtils;
import com.yy.mobile.util.TimeUtils;

/**
 * 时间确认
 */
final class DateSetClickListener implements DialogInterface.OnClickListener {
    NumberPicker hourPicker;
    String dateStr;
    Context context;
    TextView timeView;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        long todayTime = FileStorageUtils.parseToMillis(TimeUtils.getFormatTimeString(System.currentTimeMillis(),
                "year-mon-day hour:min:sec"));
        String hour = String.valueOf(hourPicker.getValue());
        // Pads single-digit hours so the parsed text reads like "<date> 07:00:00", matching the
        // two-digit format of the current time string.
        if (hourPicker.getValue() < 10) {
            hour = "0" + hour;
        }
        long toPostTime = FileStorageUtils.parseToMillis(dateStr + " " + hour + ":00:00");
        // A time equal to now is accepted; only a strictly later one is refused, and the view then
        // keeps its old text.
        if (toPostTime > todayTime) {
            Toast.makeText(context, context.getString(R.string.str_set_invalid_date), Toast.LENGTH_SHORT).show();
        } else {
            timeView.setText(hour);
        }
    }
}
