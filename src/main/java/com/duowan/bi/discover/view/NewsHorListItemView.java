/*
 * Inflates one item of a horizontal news list and keeps a reference to its total-duration label.
 * setCoverTotalTime turns a duration in seconds into text for that label and hides the label when
 * there is nothing to show.
 */
package com.duowan.bi.discover.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.duowan.bi.R;
import com.duowan.bi.utils.TimeUtils2;
import com.facebook.drawee.view.SimpleDraweeView;

public class NewsHorListItemView extends LinearLayout {

    private TextView totalTimeView;

    public NewsHorListItemView(Context context) {
        this(context, null);
    }

    /**
     * 设置视频总时长
     *
     * @param totalDuration 视频总时长，单位秒
     */
    private void setCoverTotalTime(int totalDuration) {
        String totalTime = "";
        // The formatter takes milliseconds. For example, 75 seconds is passed as 75000. A value of
        // 0 or below leaves the text empty, so the label is hidden.
        if (totalDuration > 0) {
            totalTime = TimeUtils2.formatDuration(totalDuration * 1000);
        }

        // Guards against the layout lacking total_time_tv, in which case findViewById returned
        // null.
        if (totalTimeView != null) {
            totalTimeView.setText(totalTime);
            totalTimeView.setVisibility(TextUtils.isEmpty(totalTime) ? GONE : VISIBLE);
        }
    }

    public NewsHorListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.news_hor_list_item_layout, this);

        SimpleDraweeView videoCoverView = findViewById(R.id.video_cover_sdv);
        TextView titleView = findViewById(R.id.news_title_tv);

        // Kept in a field because setCoverTotalTime updates it after construction.
        totalTimeView = findViewById(R.id.total_time_tv);

        findViewById(R.id.video_cover_area);
        findViewById(R.id.play_btn_iv);
    }
}
