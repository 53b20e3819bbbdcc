/*
 * Extends the basic player with a thumb layer, a title, list-row bookkeeping and a
 * start/pause/resume/stop callback. init runs from the superclass constructor; it adds the thumb
 * layer just above the cover and the title into the top bar. Every state change goes through the
 * overridden setStateAndUi. That method keeps currentState equal to playState, shows the thumb
 * only in idle, preparing, error and negative states, and turns transitions into callback events.
 */
package com.video.yplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.bdtracker.StandardVideoPlayerCallback;
import com.video.yplayer.PlayerManager;
import com.video.yplayer.YVideoPlayer;

/**
 * The standard player: a thumb view over the video that is shown until playback runs (and can
 * start it when tapped), a title, the list row tag and position it plays for, and a callback that
 * is told of start, pause, resume and stop.
 */
public class YStandardVideoPlayer extends YVideoPlayer {

    /** Holds the thumb image given by setThumbImageView. */
    protected ViewGroup thumbView;
    /** The container the video surface is put into. */
    protected ViewGroup surfaceContainer;
    protected TextView titleTextView;
    /** The play state, kept equal to playState. */
    protected int currentState;

    /**
     * No field of this class has an initializer, because init runs inside YVideoPlayer's
     * constructor and an initializer would run afterwards and overwrite what init set.
     */
    private boolean thumbPlay;
    private boolean needLockFull;
    private String playTag;
    private int playPosition;
    private StandardVideoPlayerCallback standardCallBack;

    public YStandardVideoPlayer(Context context) {
        super(context);
    }

    public YStandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The video surface container is the same view as the player container from the layout.
        surfaceContainer = playerContainer;
        thumbView = new FrameLayout(context);
        // Just above the video surface and the cover, under the controls.
        int index = coverImage != null ? indexOfChild(coverImage) + 1 : Math.min(1, getChildCount());
        // Example: with the cover at child 2, the thumb goes to index 3. Without a cover it goes
        // to index 1, or to 0 when there are no children yet.
        addView(thumbView, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(0xFFFFFFFF);
        if (topContainer != null) {
            topContainer.addView(titleTextView);
        }
        // -1 means no list row is set; startPlay passes it to the manager as it is.
        playPosition = -1;
        // super.init already called setStateAndUi while thumbView was still null, and updateThumb
        // skipped it then, so the thumb visibility is set here.
        updateThumb(playState);
    }

    public ImageView getStartButton() {
        return startButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public View getThumbImageView() {
        // The thumb is the first child of the holder, or null when none has been set.
        return thumbView != null && thumbView.getChildCount() > 0 ? thumbView.getChildAt(0) : null;
    }

    /** Shows the view (usually an image) over the video until playback starts. */
    public void setThumbImageView(View view) {
        if (thumbView == null || view == null) {
            return;
        }
        // Setting a thumb replaces any earlier one; a null view is ignored and keeps the old one.
        thumbView.removeAllViews();
        thumbView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Whether a tap on the thumb starts playback. */
    public void setThumbPlay(boolean thumbPlay) {
        this.thumbPlay = thumbPlay;
        if (thumbView != null) {
            // The click goes to onClick below, which checks thumbPlay again before acting.
            thumbView.setOnClickListener(thumbPlay ? this : null);
            thumbView.setClickable(thumbPlay);
        }
    }

    public boolean isThumbPlay() {
        return thumbPlay;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    public boolean isNeedLockFull() {
        return needLockFull;
    }

    /** Tag of the list the player sits in; PlayerManager keeps the tag and row of the one playing. */
    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setStandardVideoAllCallBack(StandardVideoPlayerCallback callBack) {
        this.standardCallBack = callBack;
        setVideoAllCallBack(callBack);
    }

    public YBaseVideoPlayer startWindowFullscreen(Context context, boolean relative, boolean statusBar) {
        return startFullscreen(context, relative, statusBar);
    }

    /** Stops and releases the shared player when this view is the one playing. */
    public void release() {
        // Releasing an idle row does nothing, so it cannot stop another row's playback.
        if (PlayerManager.getInstance().getPlayerControl() == this) {
            releaseAllVideos();
        }
    }

    @Override
    public void startPlay() {
        // super.startPlay may return without taking the player, for example when there is no url.
        // Tag and row are recorded only when this view became the control.
        super.startPlay();
        PlayerManager manager = PlayerManager.getInstance();
        if (manager.getPlayerControl() == this) {
            manager.setPlayTag(playTag == null ? "" : playTag);
            manager.setPlayPosition(playPosition);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == thumbView && thumbPlay) {
            // A thumb tap acts as a start button click only when not playing or preparing: an idle
            // view starts and a paused view resumes.
            if (playState != PlayerManager.STATE_PLAYING && playState != PlayerManager.STATE_PREPARING) {
                super.onClick(startButton);
            }
            return;
        }
        super.onClick(v);
    }

    @Override
    protected void setStateAndUi(int state) {
        // The old state must be read before super.setStateAndUi overwrites playState.
        int oldState = playState;
        super.setStateAndUi(state);
        currentState = state;
        updateThumb(state);
        // Repeating the same state sends no event.
        if (standardCallBack == null || oldState == state) {
            return;
        }
        if (state == PlayerManager.STATE_PLAYING) {
            // Pause to playing reports a resume. Buffering to playing reports nothing. Any other
            // move into playing, such as from preparing, reports a start.
            if (oldState == PlayerManager.STATE_PAUSE) {
                standardCallBack.onPlayResume(url, extras);
            } else if (oldState != PlayerManager.STATE_BUFFERING) {
                standardCallBack.onPlayStart(url, extras);
            }
        } else if (state == PlayerManager.STATE_PAUSE) {
            standardCallBack.onPlayPause(url, currentPosition(), extras);
        } else if ((state == PlayerManager.STATE_NORMAL || state == PlayerManager.STATE_AUTO_COMPLETE
                || state == PlayerManager.STATE_ERROR)
                && (oldState == PlayerManager.STATE_PLAYING || oldState == PlayerManager.STATE_PAUSE
                || oldState == PlayerManager.STATE_BUFFERING)) {
            standardCallBack.onPlayStop(url, extras);
        }
    }

    private int currentPosition() {
        try {
            // Returns 0 when the player is not ready or rejects the call.
            return PlayerManager.getInstance().isReady()
                    ? PlayerManager.getInstance().getMediaPlayer().getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    private void updateThumb(int state) {
        if (thumbView != null) {
            thumbView.setVisibility(state == PlayerManager.STATE_NORMAL || state == PlayerManager.STATE_PREPARING
                    || state == PlayerManager.STATE_ERROR || state < 0 ? VISIBLE : GONE);
        }
    }
}
