/*
 * Base view for a video player that can move its playback into a fullscreen copy of itself and
 * back. startFullscreen saves the window's system UI flags, hides the bars and selected activity
 * views, and records where this view sits on screen. It then builds a new instance of the same
 * subclass through its public Context constructor, wraps it in a black FrameLayout on the activity
 * content view, and makes it PlayerManager's current control while this view becomes the last
 * control. showFullscreenPlayer stretches the copy to fill the screen and starts a
 * FullscreenOrientationHelper kept on this instance. quitFullscreen, wired to the copy's back and
 * fullscreen buttons, turns back to portrait and then calls exitFullscreen, which shrinks the copy
 * to the recorded spot before onFullscreenExited removes it and restores controls, state, UI flags
 * and bars; restorePlayer performs the same state handoff for a view found by a fixed id.
 */
package com.video.yplayer.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.bdtracker.PlayerWindowUtils;
import com.bytedance.bdtracker.FullscreenOrientationHelper;
import com.bytedance.bdtracker.FullScreenHidingPage;
import com.bytedance.bdtracker.OnVideoViewDoubleClickListener;
import com.bytedance.bdtracker.PlayerEventListener;
import com.bytedance.bdtracker.FullscreenVideoCallback;
import com.video.yplayer.R;
import com.video.yplayer.PlayerManager;
import com.video.yplayer.YTextureView;
import com.video.yplayer.YVideoPlayer;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public abstract class YBaseVideoPlayer extends FrameLayout implements PlayerEventListener {

    // 全屏播放器的View id
    private static final int FULLSCREEN_ID = 85597;

    // 播放的视频地址
    protected String url;

    /**
     * Passed unchanged to both setUp calls on the fullscreen copy and to every
     * FullscreenVideoCallback notification.
     */
    protected Object[] extras;

    // 当前的播放状态
    protected int playState = -1;

    protected int backupState = 0;

    /**
     * Hold the relative and statusBar flags given to startFullscreen, so that onFullscreenExited
     * can pass the same pair to showActionBarAndStatusBar.
     */
    protected boolean isLandscapeMode = false;
    protected boolean isPortraitMode = false;

    /**
     * When true, startFullscreen hides the navigation keys and onFullscreenExited restores the
     * saved system UI flags; when false, neither step happens.
     */
    protected boolean hideKey = true;

    /**
     * Passed with cacheFile to both setUp calls on the fullscreen copy.
     */
    protected boolean cacheEnabled = false;
    protected File cacheFile;

    protected Context context;

    // 播放速度
    protected float speed = 1;

    // 是否借用物理旋转来控制横屏显示
    protected boolean rotateViewAuto = true;
    /**
     * When true, the fullscreen copy is locked to landscape just before it is made visible.
     */
    protected boolean lockLand = false;
    protected boolean looping = false;
    /**
     * Copied onto the fullscreen copy by startFullscreen.
     */
    protected boolean fromSmallWindow = false;

    //当前播放器是否为全屏状态
    protected boolean currentFullscreen = false;

    /**
     * Given to setUpWithHeaders on the fullscreen copy.
     */
    protected Map<String, String> headers = new HashMap<>();

    // 用于copy小窗的截图
    protected Bitmap snapshot = null;

    //是否需要全屏动画
    private boolean showFullAnimation = true;

    protected FullscreenVideoCallback videoCallBack;
    /**
     * Created when the view is built, so it posts to the looper of the constructing thread. Every
     * delayed step of entering and leaving fullscreen goes through it.
     */
    private Handler handler = new Handler();
    /**
     * Created by showFullscreenPlayer on this small-window instance and read by quitFullscreen. It
     * stays null until fullscreen has been entered once, which makes the quit delay 0.
     */
    private FullscreenOrientationHelper orientationHelper;
    //进入全屏前的SystemUiVisibility
    private int systemUiVisibility;
    public YBaseVideoPlayer(Context context) {
        super(context);
    }

    public YBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YBaseVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs only when the copy's playState is 5 and the copy has a textureView. If the copy's
     * snapshot is missing or recycled, a new bitmap is taken from this instance's textureView at
     * its own size; otherwise the copy's bitmap is reused. A capture failure leaves snapshot null
     * instead of propagating.
     */
    private void copySnapshot(YBaseVideoPlayer fullScreenPlayer) {
        if (fullScreenPlayer.playState == 5) {
            if (fullScreenPlayer.textureView != null) {
                // 全屏播放器已有截图时直接沿用，否则重新截图
                if (fullScreenPlayer.snapshot == null || fullScreenPlayer.snapshot.isRecycled()) {
                    try {
                        snapshot = textureView.getBitmap(textureView.getSizeW(), textureView.getSizeH());
                    } catch (Exception e) {
                        e.printStackTrace();
                        snapshot = null;
                    }
                } else {
                    snapshot = fullScreenPlayer.snapshot;
                }
            }
        }
    }

    /**
     * The fullscreen wrapper is added to, and removed from, this same content group.
     */
    private ViewGroup getViewGroup() {
        return (ViewGroup) PlayerWindowUtils.scanForActivity(getContext()).findViewById(android.R.id.content);
    }

    /**
     * 退出全屏
     */
    private void exitFullscreen() {
        final ViewGroup vp = getViewGroup();
        final View old = vp.findViewById(FULLSCREEN_ID);
        // With no fullscreen copy present, onFullscreenExited still runs with nulls, so controls,
        // state and window flags are restored anyway.
        if (old != null) {
            final YVideoPlayer fullScreenPlayer = (YVideoPlayer) old;
            copySnapshot(fullScreenPlayer);

            if (showFullAnimation) {
                // The transition animates the layout change below on API 19 and later; older
                // versions change the layout at once.
                if (Build.VERSION.SDK_INT >= 19) {
                    TransitionManager.beginDelayedTransition(vp);
                }

                // Shrinks the copy back to the location and size saved by updateScreenLocation.
                // screenLocation and viewSize are allocated only in startFullscreen, so it must
                // have run on this instance first.
                FrameLayout.LayoutParams lp = (LayoutParams) fullScreenPlayer.getLayoutParams();
                lp.setMargins(screenLocation[0], screenLocation[1], 0, 0);
                lp.width = viewSize[0];
                lp.height = viewSize[1];
                lp.gravity = Gravity.NO_GRAVITY;
                fullScreenPlayer.setLayoutParams(lp);
                // Removal waits 300, the same delay showFullscreenPlayer uses with animation, so
                // the shrink can play before the wrapper is removed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onFullscreenExited(old, vp, fullScreenPlayer);
                    }
                }, 300);
            } else {
                onFullscreenExited(old, vp, fullScreenPlayer);
            }
        } else {
            onFullscreenExited(null, vp, null);
        }
    }

    /**
     * 播放状态下如果还没有可用的截图，则从textureView截取一张
     */
    private void ensureSnapshot() {
        if (playState == 5 && textureView != null && (snapshot == null || snapshot.isRecycled())) {
            try {
                snapshot = textureView.getBitmap(textureView.getSizeW(), textureView.getSizeH());
            } catch (Exception e) {
                e.printStackTrace();
                snapshot = null;
            }
        }
    }

    /**
     * 退出全屏，等待方向恢复后再移除全屏播放器
     */
    public void quitFullscreen() {
        // currentFullscreen is cleared at once, before the posted exit runs; onFullscreenExited
        // clears it again.
        currentFullscreen = false;
        int delay = 0;
        if (orientationHelper != null) {
            delay = orientationHelper.backToPortrait();
            orientationHelper.setRotateEnabled(false);
            orientationHelper.stopListening();
        }
        // The delay is the value returned by orientationHelper.backToPortrait(), or 0 without a helper. It lets
        // the orientation settle before the view is removed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exitFullscreen();
            }
        }, delay);
    }

    protected abstract void setStateAndUi(int state);

    protected abstract void resetUi();

    public abstract boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects);

    public abstract boolean setUpWithHeaders(String url, boolean cacheWithPlay, File cachePath, Map<String, String> headers, Object... objects);

    public abstract ImageView getBackButton();

    public abstract ImageView getFullscreenButton();

    protected abstract void setSmallVideoTextureView(OnTouchListener onTouch);

    public float getSpeed() {
        return speed;
    }

    /**
     * Mirrors onFullscreenExited for the view with id 84778. It removes that view's parent from
     * the content view and takes playState from PlayerManager, unless the view exists, in which
     * case the view's own state wins.
     */
    public void restorePlayer() {
        ViewGroup vp = getViewGroup();
        final YVideoPlayer yVideoPlayer = (YVideoPlayer) vp.findViewById(84778);
        removeViewById(vp, 84778);

        playState = PlayerManager.getInstance().getCurrentState();
        //容器存在时取容器的状态值
        if(yVideoPlayer!=null) {
            playState = yVideoPlayer.getCurrentState();
        }
        // The last control is read into the current slot before that slot is cleared; reversing
        // the two lines would install null.
        PlayerManager.getInstance().setPlayerControl(PlayerManager.getInstance().getLastPlayerControl());

        PlayerManager.getInstance().setLastPlayerControl((PlayerEventListener) null);

        setStateAndUi(playState);
        resetUi();

        // lastSwitchTime is static, so this stamp is shared by every player instance.
        lastSwitchTime = System.currentTimeMillis();

        if (this.videoCallBack != null) {
            this.videoCallBack.onPlayerRestored(url, extras);
        }
    }


    public boolean isCurrentFullscreen() {
        return currentFullscreen;
    }


    public boolean isLooping() {
        return looping;
    }

    public boolean isShowFullAnimation() {
        return showFullAnimation;
    }

    public void setHideKey(boolean hideKey) {
        this.hideKey = hideKey;
    }


    public void setIfCurrentIsFullscreen(boolean currentFullscreen) {
        this.currentFullscreen = currentFullscreen;
    }


    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }


    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setOnVideoViewDoubleClickListener(OnVideoViewDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }


    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }


    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }


    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVideoAllCallBack(FullscreenVideoCallback videoAllCallBack) {
        this.videoCallBack = videoAllCallBack;
    }

    ////////////////////////////////////////////////////
    // 根据View的大小确定全屏后的大小 begin
    ////////////////////////////////////////////////////
    protected int[] screenLocation;
    /**
     * Both arrays are created in startFullscreen and filled by updateScreenLocation; viewSize is
     * also handed to the FullscreenOrientationHelper.
     */
    protected int[] viewSize;

    /**
     * 获取View在屏幕中的location
     */
    private void updateScreenLocation(Context context, boolean relative, boolean statusBar) {
        // Takes the on-screen top-left corner, then lowers y by the status bar height when
        // relative is set and by the navigation bar height when statusBar is set. For example, y
        // 300 with a status bar of 60 and only relative set gives 240. context must be an Activity
        // for the cast.
        this.getLocationOnScreen(screenLocation);
        int statusBarHeight = PlayerWindowUtils.getStatusBarHeight(context);
        int naviBarHeight = PlayerWindowUtils.getNavigationBarHeight((Activity) context);

        if (relative) {
            screenLocation[1] = screenLocation[1] - statusBarHeight;
        }
        if (statusBar) {
            screenLocation[1] = screenLocation[1] - naviBarHeight;
        }
        viewSize[0] = getWidth();
        viewSize[1] = getHeight();
    }
    ////////////////////////////////////////////////////
    // 根据View的大小确定全屏后的大小 end
    ////////////////////////////////////////////////////

    private void removeViewById(ViewGroup vp, int id) {
        // Removes the found view's parent from vp, not the view itself, because startFullscreen
        // puts each copy inside its own black wrapper. A missing view, or one without a parent,
        // leaves vp unchanged.
        View old = vp.findViewById(id);
        if (old != null) {
            if (old.getParent() != null) {
                ViewGroup parent = (ViewGroup) old.getParent();
                vp.removeView(parent);
            }
        }
    }

    //播放器控件
    protected View controlBar;
    //播放Bar那以上区域
    protected ViewGroup topContainer;
    //播放Bar以下区域
    protected ViewGroup bottomContainer;
    //开始按钮
    protected ImageView startButton;
    //当前播放时间
    protected TextView currentTimeText;
    //在加载状态下的背景
    protected ImageView loadingImage;
    //播放总时间
    protected TextView totalTimeText;
    //播放进度跳
    protected SeekBar seekBar;
    //播放背景遮盖
    protected ImageView coverImage;
    //框架外部的覆盖层
    protected View overlayView;
    //视频数据渲染控件
    protected YTextureView textureView;
    //播放器容器
    protected ViewGroup playerContainer;

    //双击点击
    protected OnVideoViewDoubleClickListener doubleClickListener;
    //最后一次切换屏幕的时间
    protected static long lastSwitchTime;


    /**
     * 进入全屏，返回全屏播放器，失败时返回null
     */
    public YBaseVideoPlayer startFullscreen(final Context context, boolean relative, boolean statusBar) {
        // The current system UI flags are saved before any are changed, so onFullscreenExited can
        // put them back; context must be an Activity.
        systemUiVisibility = ((Activity)context).getWindow().getDecorView().getSystemUiVisibility();
        setActivityViewsVisible(true);
        PlayerWindowUtils.hideActionBarAndStatusBar(context, relative, statusBar);
        if (hideKey) {
            PlayerWindowUtils.hideNavigationKeys(context);
        }

        isLandscapeMode = relative;
        isPortraitMode = statusBar;
        screenLocation = new int[2];
        viewSize = new int[2];

        final ViewGroup vp = getViewGroup();
        // Any earlier fullscreen wrapper is removed first, so an old copy is not left behind under
        // the new one.
        removeViewById(vp, FULLSCREEN_ID);

        // A still frame is captured here so that it can be handed to the copy below as its
        // snapshot.
        ensureSnapshot();

        if (playerContainer.getChildCount() > 0) {
            playerContainer.removeAllViews();
        }
        // The first flag receives statusBar and the second receives relative. The status bar
        // height is therefore subtracted when statusBar is true, and the navigation bar height
        // when relative is true.
        updateScreenLocation(context, statusBar, relative);


        try {
            // getConstructor finds only public constructors, so each subclass needs a public
            // (Context) constructor. Without one, the exception is caught below and null is
            // returned.
            final Constructor<YBaseVideoPlayer> constructor = (Constructor<YBaseVideoPlayer>)
                    YBaseVideoPlayer.this.getClass().getConstructor(Context.class);
            final YBaseVideoPlayer fullScreenPlayer = constructor.newInstance(getContext());
            fullScreenPlayer.setId(FULLSCREEN_ID);
            fullScreenPlayer.setIfCurrentIsFullscreen(true);
            fullScreenPlayer.setVideoAllCallBack(videoCallBack);
            fullScreenPlayer.setOnVideoViewDoubleClickListener(doubleClickListener);
            fullScreenPlayer.setLooping(isLooping());
            fullScreenPlayer.setSpeed(getSpeed());
            // setUp runs once before the copy is attached, and setUpWithHeaders runs again after
            // attaching, the second call also passing headers.
            fullScreenPlayer.setUp(url, cacheEnabled, cacheFile, extras);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            //增加黑色背景的一层作为全屏播放器的容器
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setBackgroundColor(Color.BLACK);
            // With animation, the copy starts at this view's size and screen offset inside the
            // black wrapper and is stretched 100 later. Without it, the copy starts invisible at
            // this size with no offset and is stretched at once.
            if (showFullAnimation) {
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(getWidth(), getHeight());
                flp.setMargins(screenLocation[0], screenLocation[1], 0, 0);
                frameLayout.addView(fullScreenPlayer, flp);

                vp.addView(frameLayout, lp);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFullscreenPlayer(context, fullScreenPlayer);
                    }
                }, 100);
            } else {
                frameLayout.addView(fullScreenPlayer, new LayoutParams(getWidth(), getHeight()));
                vp.addView(frameLayout, lp);
                fullScreenPlayer.setVisibility(View.INVISIBLE);
                showFullscreenPlayer(context, fullScreenPlayer);
            }

            fullScreenPlayer.fromSmallWindow = fromSmallWindow;
            // The copy holds the same bitmap object as this view, not a copy of it.
            fullScreenPlayer.snapshot = this.snapshot;

            fullScreenPlayer.setUpWithHeaders(url, cacheEnabled, cacheFile, headers, extras);
            fullScreenPlayer.setStateAndUi(playState);
            fullScreenPlayer.resetUi();
            if (fullScreenPlayer.getFullscreenButton() != null) {
                fullScreenPlayer.getFullscreenButton().setImageResource(R.drawable.video_shrink_selector);
                fullScreenPlayer.getFullscreenButton().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quitFullscreen();
                    }
                });
            }
            fullScreenPlayer.getBackButton().setVisibility(VISIBLE);
            fullScreenPlayer.getBackButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitFullscreen();
                }
            });

            // This view is stored as the last control before the copy becomes current, so
            // onFullscreenExited can switch back by reading it.
            PlayerManager.getInstance().setLastPlayerControl(this);

            //外部依赖的播放器直接切成全屏播放器
            PlayerManager.getInstance().setPlayerControl(fullScreenPlayer);
            fullScreenPlayer.onFullscreenReady();
            return fullScreenPlayer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 进入或退出全屏完成后调用，子类可重载
     */
    protected void onFullscreenReady() {

    }


    /**
     * Final step of leaving fullscreen, reached directly or after the 300 shrink delay. The copy's
     * onQuitFullscreen is called only while it still has a parent, just before its wrapper is
     * removed.
     */
    private void onFullscreenExited(View old, ViewGroup vp, YVideoPlayer fullScreenPlayer) {
        if (old != null) {
            if (old.getParent() != null) {
                ViewGroup parent = (ViewGroup) old.getParent();
                fullScreenPlayer.onQuitFullscreen();
                vp.removeView(parent);
            }
        }

        // Playback state comes from the copy when there is one, or else from PlayerManager, and is
        // applied to this view through setStateAndUi and resetUi.
        playState = PlayerManager.getInstance().getCurrentState();
        if(fullScreenPlayer !=null) {
            playState = fullScreenPlayer.getCurrentState();
        }

        PlayerManager.getInstance().setPlayerControl(PlayerManager.getInstance().getLastPlayerControl());
        PlayerManager.getInstance().setLastPlayerControl((PlayerEventListener) null);
        setStateAndUi(playState);
        resetUi();

        onFullscreenReady();

        lastSwitchTime = System.currentTimeMillis();

        if (videoCallBack != null) {
            videoCallBack.onFullscreenLeft(url, extras);
        }

        currentFullscreen = false;

        // The flags saved in startFullscreen are restored only when hideKey is set; with hideKey
        // false, the current flags stay as they are.
        if (hideKey) {
            PlayerWindowUtils.restoreSystemUiVisibility(context, systemUiVisibility);
        }


        // false shows again the activity views that were hidden on entry.
        setActivityViewsVisible(false);
        //Activity模式恢复
        PlayerWindowUtils.showActionBarAndStatusBar(context, isLandscapeMode, isPortraitMode);
    }

    /**
     * 隐藏或显示Activity中的部分特殊View，为true时隐藏
     */
    private void setActivityViewsVisible(boolean visible) {
        int visibility = visible ? View.GONE : View.VISIBLE;
        AppCompatActivity activity = PlayerWindowUtils.getAppCompatActivity(context);
        // Only activities implementing FullScreenHidingPage are affected. Null entries in the returned array are
        // skipped.
        if (activity != null && activity instanceof FullScreenHidingPage) {
            FullScreenHidingPage pageLifecycleInterface = (FullScreenHidingPage) activity;
            View[] views = pageLifecycleInterface.getViewsToHide();
            if (views != null && views.length > 0) {
                for (View view : views) {
                    if (view != null) {
                        view.setVisibility(visibility);
                    }
                }
            }
        }
    }

    /**
     * 将全屏播放器铺满屏幕，并开启方向监听
     */
    private void showFullscreenPlayer(final Context context, final YBaseVideoPlayer fullscreenPlayer) {
        // Called on the small-window instance, so orientationHelper and currentFullscreen set here
        // belong to it, not to the copy. The cast holds because startFullscreen always adds the
        // copy to a FrameLayout.
        FrameLayout.LayoutParams lp = ( FrameLayout.LayoutParams) fullscreenPlayer.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        fullscreenPlayer.setLayoutParams(lp);

        fullscreenPlayer.setIfCurrentIsFullscreen(true);
        //关键监听
        orientationHelper = new FullscreenOrientationHelper((Activity) context, fullscreenPlayer, viewSize);
        orientationHelper.setRotateEnabled(rotateViewAuto);
        // Posted even with a zero delay, so visibility changes after the current layout pass. When
        // lockLand is set, orientationHelper.lockLandscape() runs before the player is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lockLand) {
                    orientationHelper.lockLandscape();
                }
                fullscreenPlayer.setVisibility(VISIBLE);
            }
        }, isShowFullAnimation() ? 300 : 0);

        if (videoCallBack != null) {
            videoCallBack.onFullscreenEntered(url, extras);
        }

        currentFullscreen = true;
    }

}
