/*
 * Video player view built on YStandardVideoPlayer that uses its own layout, can have touch and
 * clicks switched off, and remembers the URL passed to playVideo. When the base player asks for
 * the mobile-network warning, that URL decides whether a confirm dialog is shown or playback
 * starts at once. playVideo has to run before that check so that videoUrl is current.
 */
package com.duowan.bi.common.video;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;

import com.duowan.bi.R;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.view.AlertDialogWrapper;
import com.video.yplayer.PlayerManager;
import com.video.yplayer.video.YStandardVideoPlayer;

import java.io.File;

public class BiSimpleVideoPlayer extends YStandardVideoPlayer  {

    private boolean touchable = true;
    private String videoUrl;

    public BiSimpleVideoPlayer(Context context) {
        super(context);
    }

    public BiSimpleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // When touchable is false this returns false, and short-circuiting skips the base handler,
        // so no gesture reaches it.
        return touchable && super.onTouch(view, motionEvent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bi_simple_video_layout;
    }

    /**
     * Clickability of the start button, thumbnail and surface container follows the same flag that
     * onTouch uses.
     */
    public void setTouchable(boolean touchable){
        this.touchable = touchable;
        startButton.setClickable(touchable);
        thumbView.setClickable(touchable);
        surfaceContainer.setClickable(touchable);
    }

    @Override
    public void showMobileNetworkDialog() {
        //提示网络流量消费；本地已存在的文件直接播放
        if (URLUtil.isNetworkUrl(videoUrl) || (videoUrl==null || !(new File(videoUrl).exists()))) {
            // A null videoUrl also lands in this branch, for example when playVideo was never
            // called.
            AlertDialogWrapper dialogWrapper = new AlertDialogWrapper(AppUtils.getActivity(getContext()));
            dialogWrapper.setMessage("当前处于2G/3G/4G网络，继续播放会产生流量费用，是否继续").setPositiveText("继续播放").setNegativeText("取消");
            dialogWrapper.setListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Index 1 allows mobile playback on the shared PlayerManager singleton before
                    // starting; index 0 only dismisses the dialog and leaves playback stopped.
                    if (which == 1) {
                        //继续播放
                        PlayerManager.getInstance().setMobileNetworkAllowed(true);
                        dialog.dismiss();
                        startPlay();
                    } else if (which == 0) {
                        dialog.dismiss();
                    }
                }
            });
            dialogWrapper.show();
        } else {
            startPlay();
        }
    }

    public boolean playVideo(String url, boolean changeState,Object... objects){
        // Stored before setUp so that showMobileNetworkDialog checks this URL; the null third
        // argument and the return value pass straight through setUp.
        this.videoUrl=url;
        return setUp(url,changeState,null,objects);
    }


}
