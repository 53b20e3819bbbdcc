/*
 * Video player view for news items that adds a mobile-data confirm dialog, hides a cover duration
 * label once playback starts, and reports analytics. Callers set newsId, dataGetTime and the cover
 * duration before the user plays. Clicks on the start button or thumbnail then log a play click
 * and record a start time, and a later click in state 5 sends a play-duration task built from
 * those values. Releasing the seek bar logs the news id together with the progress.
 */
package com.duowan.bi.common.video;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.bdtracker.VideoPlayTimeTask;
import com.bytedance.bdtracker.LogReporter;
import com.duowan.bi.R;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.TimeUtils2;
import com.duowan.bi.view.AlertDialogWrapper;
import com.ixtebex.lang.utils.NetUtils;
import com.video.yplayer.PlayerManager;
import com.video.yplayer.video.YStandardVideoPlayer;

public class BiStandardVideoPlayer extends YStandardVideoPlayer {

    private long newsId;//新闻id
    private long playStartTime;
    private int coverTotalTime;//封面时间 用于进行播放埋点
    private TextView totalTimeView;

    private int dataGetTime;//功能埋点参数 据获取耗时

    public BiStandardVideoPlayer(Context context) {
        super(context);
    }

    public BiStandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor looks up totalTimeView; with the single-argument constructor it
        // stays null, and later uses check for that.
        totalTimeView=(TextView)findViewById(R.id.total_time_tv);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bi_video_layout_standard;
    }


    @Override
    public void showMobileNetworkDialog() {

        // Unlike BiSimpleVideoPlayer, this dialog is always shown, with no check for a local file.
        AlertDialogWrapper dialogWrapper=new AlertDialogWrapper(AppUtils.getActivity(getContext()));
        dialogWrapper.setMessage("当前处于2G/3G/4G网络，继续播放会产生流量费用，是否继续").setPositiveText("继续播放").setNegativeText("取消");
        dialogWrapper.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which== 1){
                    PlayerManager.getInstance().setMobileNetworkAllowed(true);
                    dialog.dismiss();
                    startPlay();
                }
                else if(which==0){
                    dialog.dismiss();
                }
            }
        });
        dialogWrapper.show();
    }

    /**播放 停止等按钮点击事件处理*/
    @Override
    public void onClick(View v) {
        // Runs before super.onClick, so it sees the state from before the click, and only when
        // some network is available.
        if((currentState==0 || currentState == 7) && !NetUtils.NetType.NULL.equals(NetUtils.getNetType()) ){
            if(totalTimeView!=null)
                totalTimeView.setVisibility(View.GONE);
        }
        super.onClick(v);
        // Runs after super.onClick, so trackPlayEvent reads currentState as the base click
        // handling left it.
        trackPlayEvent(v);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        // The label is the news id, plus "-" and the progress when a seek bar is given: newsId 42
        // at progress 30 gives "42-30".
        String label=String.valueOf(newsId);
        if(seekBar!=null)
            label+="-"+seekBar.getProgress();
        LogReporter.reportEventWithContent("videoProgressTackingTouchStop",label);
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public void setDataGetTime(int dataGetTime) {
        this.dataGetTime = dataGetTime;
    }

    public void setCoverTotalTime(int time){
        this.coverTotalTime = time;
        String total = "";
        // The duration is in seconds and is multiplied to milliseconds for formatting, so 90
        // becomes 90000. Zero or a negative value leaves the text empty, which hides the label.
        if(time > 0)
            total = TimeUtils2.formatDuration(time*1000);
        if(totalTimeView != null){
            totalTimeView.setText(total);
            // The label is visible only with non-empty text while currentState is 0.
            totalTimeView.setVisibility(TextUtils.isEmpty(total) || currentState != 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**播放埋点*/
    private void trackPlayEvent(View view){
        // Only the start button and the thumbnail count as play interactions; any other view logs
        // nothing.
        if(view !=startButton && view != thumbView)
            return;
        if(currentState == 1 || currentState == 7){
            LogReporter.reportEventWithContent("NewsVideoPlayClick",String.valueOf(newsId));
        }
        // Overwritten on every click that leaves the state at 1, so the duration is measured from
        // the latest such click.
        if(currentState == 1){
            playStartTime = System.currentTimeMillis();
        }
        if(currentState == 5){
            // Elapsed milliseconds are truncated to whole seconds: 65400 ms sends 65. If no click
            // ever reached state 1, playStartTime is 0 and the difference is the full epoch time.
            long totalTime = System.currentTimeMillis() - playStartTime;

            VideoPlayTimeTask videoPlayDetailLog = new VideoPlayTimeTask(newsId, coverTotalTime, (int) (totalTime / 1000), dataGetTime);
            VideoPlayTimeTask.execute(videoPlayDetailLog);
        }
    }

}
