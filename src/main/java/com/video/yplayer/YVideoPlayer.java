/*
 * Inflates the layout, wires up the controls and drives the shared player through PlayerManager.
 * startPlay makes this view the manager's player control, adds a fresh YTextureView whose surface
 * goes to the manager, and prepares the url. The manager then reports back through the
 * PlayerEventListener methods, which move playState through setStateAndUi. setStateAndUi is the
 * one place that syncs the buttons, cover and loading views and starts or ends a main-thread
 * progress loop. Several views can point at the one manager, so many methods act only while this
 * view is its current control.
 */
package com.video.yplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.bdtracker.PlayerWindowUtils;
import com.bytedance.bdtracker.PlayerEventListener;
import com.video.yplayer.video.YBaseVideoPlayer;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.NetworkUtils;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * Video view that plays through PlayerManager's shared media player: a start button, a seek bar
 * with times, a cover, and a full screen button. Its views come from getLayoutId() (ids
 * video_player_container, video_start, video_cover, video_loading, video_current_time,
 * video_total_time, video_progress, video_fullscreen, video_back, video_top_container,
 * video_bottom_container); subclasses give their own layout with the same ids.
 */
public class YVideoPlayer extends YBaseVideoPlayer implements PlayerEventListener, View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener {

    /**
     * Id that backFromFullScreen looks up under the activity's content view to find the full
     * screen player.
     */
    private static final int FULLSCREEN_ID = 85597;
    /**
     * Period, in milliseconds, between progress refreshes while playing.
     */
    private static final int PROGRESS_INTERVAL_MS = 300;

    protected ImageView backButton;
    protected ImageView fullscreenButton;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private GestureDetector gestureDetector;
    /**
     * True while the user drags the seek bar, so updateProgress does not move the thumb under the
     * finger.
     */
    private boolean seekTouching;

    /**
     * Refreshes the times and the seek bar, then reposts itself only while the state is still
     * playing; any other state ends the loop.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (playState == PlayerManager.STATE_PLAYING) {
                uiHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public YVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public YVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The layout of the view. */
    public int getLayoutId() {
        return R.layout.yplayer_video_layout;
    }

    /**
     * Runs from both constructors, so a subclass override runs before the subclass's own field
     * initializers. Any lookup may return null when a subclass layout lacks that id, hence the
     * null checks.
     */
    protected void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        playerContainer = findViewById(R.id.video_player_container);
        startButton = findViewById(R.id.video_start);
        coverImage = findViewById(R.id.video_cover);
        loadingImage = findViewById(R.id.video_loading);
        currentTimeText = findViewById(R.id.video_current_time);
        totalTimeText = findViewById(R.id.video_total_time);
        seekBar = findViewById(R.id.video_progress);
        fullscreenButton = findViewById(R.id.video_fullscreen);
        backButton = findViewById(R.id.video_back);
        topContainer = findViewById(R.id.video_top_container);
        bottomContainer = findViewById(R.id.video_bottom_container);
        if (startButton != null) {
            startButton.setOnClickListener(this);
        }
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(this);
        }
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
        }
        if (playerContainer != null) {
            playerContainer.setOnTouchListener(this);
        }
        // Only double taps are handled here. onTouch forwards container touches to this detector,
        // and doubleClickListener is told only when it is set.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(YVideoPlayer.this);
                }
                return true;
            }
        });
        setStateAndUi(PlayerManager.STATE_NORMAL);
    }

    // ---------------------------------------------------------------- statics

    /** Stops the shared player and resets the view that played. */
    public static void releaseAllVideos() {
        // The control is read before the manager is cleared, so its UI can still be reset
        // afterwards. Position -1 and an empty tag are the same idle values YStandardVideoPlayer
        // starts with.
        PlayerManager manager = PlayerManager.getInstance();
        PlayerEventListener control = manager.getPlayerControl();
        manager.release();
        manager.setPlayerControl(null);
        manager.setLastPlayerControl(null);
        manager.setCurrentState(PlayerManager.STATE_NORMAL);
        manager.setPlayPosition(-1);
        manager.setPlayTag("");
        if (control instanceof YVideoPlayer) {
            ((YVideoPlayer) control).setStateAndUi(PlayerManager.STATE_NORMAL);
        }
    }

    /** Same as releaseAllVideos. */
    public static void releaseAll() {
        releaseAllVideos();
    }

    /** Same as releaseAllVideos. */
    public static void G() {
        releaseAllVideos();
    }

    /** Leaves full screen if a video is full screen in the context's activity; true when it did. */
    public static boolean backFromFullScreen(Context context) {
        // With no activity there is no content view to search, so nothing is quit.
        Activity activity = PlayerWindowUtils.scanForActivity(context);
        if (activity == null) {
            return false;
        }
        View view = activity.findViewById(android.R.id.content);
        View full = view == null ? null : view.findViewById(FULLSCREEN_ID);
        // Only a player view counts; any other view carrying the id is ignored and false is
        // returned.
        if (full instanceof YBaseVideoPlayer) {
            ((YBaseVideoPlayer) full).quitFullscreen();
            return true;
        }
        return false;
    }

    /** Same as backFromFullScreen; for an activity's onBackPressed. */
    public static boolean handleBackPressed(Context context) {
        return backFromFullScreen(context);
    }

    // ---------------------------------------------------------------- setup and play

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        // A null or empty url is refused and leaves the earlier url and state unchanged.
        if (url == null || url.isEmpty()) {
            return false;
        }
        this.url = url;
        this.cacheEnabled = cacheWithPlay;
        this.cacheFile = cachePath;
        this.extras = objects;
        // A new source always returns the view to STATE_NORMAL, which shows the cover and the play
        // icon again.
        setStateAndUi(PlayerManager.STATE_NORMAL);
        return true;
    }

    @Override
    public boolean setUpWithHeaders(String url, boolean cacheWithPlay, File cachePath, Map<String, String> headers,
                                    Object... objects) {
        // A null map keeps the headers of an earlier call; a non-null map replaces them
        // completely, so an empty map clears them.
        if (headers != null) {
            this.headers.clear();
            this.headers.putAll(headers);
        }
        return setUp(url, cacheWithPlay, cachePath, objects);
    }

    /** Plays the url given to setUp; on a mobile network asks first (showMobileNetworkDialog). */
    public void startPlay() {
        if (url == null) {
            return;
        }
        Context appContext = BasicConfig.getInstance().getAppContext();
        // Asks first only when a network is up, it is not Wi-Fi, the url does not start with "/"
        // (such as an absolute file path) and mobile play is not yet allowed. A null app context
        // skips the check.
        if (appContext != null && NetworkUtils.isNetworkAvailable(appContext) && !NetworkUtils.isWifiActive(appContext)
                && !url.startsWith("/") && !PlayerManager.getInstance().isMobilePlayAllowed()) {
            showMobileNetworkDialog();
            return;
        }
        PlayerManager manager = PlayerManager.getInstance();
        // A different view that held the shared player goes back to its idle UI, because the
        // prepare below replaces its playback.
        PlayerEventListener old = manager.getPlayerControl();
        if (old instanceof YVideoPlayer && old != this) {
            ((YVideoPlayer) old).setStateAndUi(PlayerManager.STATE_NORMAL);
        }
        // Order matters here. The control is set before setStateAndUi, so that call also writes
        // STATE_PREPARING into the manager. The texture view is added before prepare, so its
        // surface can reach the manager.
        manager.setPlayerControl(this);
        addTextureView();
        manager.prepare(url, headers, looping);
        setStateAndUi(PlayerManager.STATE_PREPARING);
    }

    /** Asks whether to play on a mobile network; this one allows it and plays. */
    public void showMobileNetworkDialog() {
        PlayerManager.getInstance().setMobileNetworkAllowed(true);
        startPlay();
    }

    private void addTextureView() {
        if (playerContainer == null) {
            return;
        }
        // Drops any earlier texture view, so every play gets a new surface that
        // onSurfaceTextureAvailable hands to the manager.
        playerContainer.removeAllViews();
        textureView = new YTextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = android.view.Gravity.CENTER;
        playerContainer.addView(textureView, lp);
    }

    public int getCurrentState() {
        return playState;
    }

    @Override
    protected void setStateAndUi(int state) {
        playState = state;
        // The manager's state follows only the view that owns the player, so an idle view
        // resetting itself cannot overwrite the playing view's state.
        if (PlayerManager.getInstance().getPlayerControl() == this) {
            PlayerManager.getInstance().setCurrentState(state);
        }
        if (startButton != null) {
            // Hidden while preparing; onClick also ignores the button in that state, so a second
            // prepare cannot start.
            startButton.setVisibility(state == PlayerManager.STATE_PREPARING ? INVISIBLE : VISIBLE);
            startButton.setImageResource(state == PlayerManager.STATE_PLAYING
                    ? R.drawable.yplayer_pause : R.drawable.yplayer_play);
        }
        if (loadingImage != null) {
            loadingImage.setVisibility(state == PlayerManager.STATE_PREPARING
                    || state == PlayerManager.STATE_BUFFERING ? VISIBLE : GONE);
        }
        if (coverImage != null) {
            coverImage.setVisibility(state == PlayerManager.STATE_NORMAL
                    || state == PlayerManager.STATE_PREPARING || state == PlayerManager.STATE_ERROR ? VISIBLE : GONE);
        }
        // Removing first keeps at most one progress loop queued.
        uiHandler.removeCallbacks(progressTask);
        if (state == PlayerManager.STATE_PLAYING) {
            uiHandler.post(progressTask);
        } else if (state == PlayerManager.STATE_AUTO_COMPLETE && seekBar != null) {
            // On completion the bar is filled to its max, because the last 300 ms tick may have
            // stopped short of the end.
            seekBar.setProgress(seekBar.getMax());
        }
    }

    @Override
    protected void resetUi() {
        updateProgress();
    }

    private void updateProgress() {
        // Reads the player only when this view owns it and it is ready. A call in the wrong player
        // state throws IllegalStateException, which just skips this refresh.
        if (PlayerManager.getInstance().getPlayerControl() != this || !PlayerManager.getInstance().isReady()) {
            return;
        }
        int position;
        int duration;
        try {
            position = PlayerManager.getInstance().getMediaPlayer().getCurrentPosition();
            duration = PlayerManager.getInstance().getMediaPlayer().getDuration();
        } catch (IllegalStateException e) {
            return;
        }
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(position));
        }
        if (totalTimeText != null) {
            totalTimeText.setText(formatTime(duration));
        }
        if (seekBar != null && !seekTouching && duration > 0) {
            // Progress is a percentage computed in long to avoid overflow. Example: position 45000
            // ms of 180000 ms gives 100*45000/180000 = 25. A zero duration leaves the bar as it
            // was.
            seekBar.setProgress((int) (100L * position / duration));
        }
    }

    private static String formatTime(int millis) {
        // Negative times are clamped to 0, and minutes do not wrap into hours. Example: 125400 ms
        // becomes 125 s, "02:05"; 3700 s becomes "61:40".
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public ImageView getBackButton() {
        return backButton;
    }

    @Override
    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    @Override
    protected void setSmallVideoTextureView(OnTouchListener onTouch) {
        // Before the first play there is no texture view, and the listener is dropped.
        if (textureView != null) {
            textureView.setOnTouchListener(onTouch);
        }
    }

    /** Called on the full screen player before it is removed. */
    public void onQuitFullscreen() {
        // Ends the progress loop so a player that is about to be removed stops posting refreshes.
        uiHandler.removeCallbacks(progressTask);
    }

    @Override
    protected void onFullscreenReady() {
        // A full screen copy that owns the player and has left STATE_NORMAL, but has no texture
        // yet, gets one so the video can be drawn there.
        if (PlayerManager.getInstance().getPlayerControl() == this && textureView == null
                && playState != PlayerManager.STATE_NORMAL) {
            addTextureView();
        }
    }

    // ---------------------------------------------------------------- player events (PlayerEventListener)

    @Override
    public void onPrepared() {
        try {
            // Playback starts as soon as the player is prepared. A start in the wrong player state
            // puts the view into STATE_ERROR instead.
            PlayerManager.getInstance().getMediaPlayer().start();
        } catch (IllegalStateException e) {
            setStateAndUi(PlayerManager.STATE_ERROR);
            return;
        }
        setStateAndUi(PlayerManager.STATE_PLAYING);
    }

    @Override
    public void onAutoCompletion() {
        // With looping on, the player restarts, so the playing state and the progress loop are
        // kept.
        if (!looping) {
            setStateAndUi(PlayerManager.STATE_AUTO_COMPLETE);
        }
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(PlayerManager.STATE_ERROR);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (seekBar != null) {
            // The buffered percent is shown on the same 0..100 scale that updateProgress uses.
            seekBar.setSecondaryProgress(percent);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setStateAndUi(PlayerManager.STATE_BUFFERING);
        } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END
                && playState == PlayerManager.STATE_BUFFERING) {
            setStateAndUi(PlayerManager.STATE_PLAYING);
        }
    }

    @Override
    public void onVideoSizeChanged() {
        if (textureView != null) {
            textureView.setVideoSize(PlayerManager.getInstance().getVideoWidth(),
                    PlayerManager.getInstance().getVideoHeight());
        }
    }

    @Override
    public void onSeekComplete() {
        updateProgress();
    }

    @Override
    public void onVideoPause() {
        // Pausing is allowed only from playing or buffering. If pause throws, the state is left as
        // it was.
        if (playState == PlayerManager.STATE_PLAYING || playState == PlayerManager.STATE_BUFFERING) {
            try {
                PlayerManager.getInstance().getMediaPlayer().pause();
            } catch (IllegalStateException e) {
                return;
            }
            setStateAndUi(PlayerManager.STATE_PAUSE);
        }
    }

    @Override
    public void onVideoResume() {
        // Resuming happens only from STATE_PAUSE; any other state needs startPlay.
        if (playState == PlayerManager.STATE_PAUSE) {
            try {
                PlayerManager.getInstance().getMediaPlayer().start();
            } catch (IllegalStateException e) {
                return;
            }
            setStateAndUi(PlayerManager.STATE_PLAYING);
        }
    }

    // ---------------------------------------------------------------- touch, clicks, seek bar

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            // The start button toggles pause and resume. Clicks while preparing are ignored; every
            // other state starts playback again.
            if (playState == PlayerManager.STATE_PLAYING) {
                onVideoPause();
            } else if (playState == PlayerManager.STATE_PAUSE) {
                onVideoResume();
            } else if (playState != PlayerManager.STATE_PREPARING) {
                startPlay();
            }
        } else if (v == fullscreenButton && !currentFullscreen) {
            startFullscreen(getContext(), true, true);
        } else if (v == backButton) {
            // the full screen copy's arrow leaves full screen instead (startFullscreen)
            Activity activity = PlayerWindowUtils.scanForActivity(getContext());
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true only when the detector consumes the event, so other touches pass on to the
        // container.
        return gestureDetector != null && gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekTouching = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekTouching = false;
        if (PlayerManager.getInstance().getPlayerControl() == this && PlayerManager.getInstance().isReady()) {
            try {
                int duration = PlayerManager.getInstance().getMediaPlayer().getDuration();
                // Maps the bar's percent back to a time. Example: progress 25 with duration 180000
                // ms seeks to 25*180000/100 = 45000 ms.
                PlayerManager.getInstance().getMediaPlayer().seekTo((int) ((long) seekBar.getProgress() * duration / 100));
            } catch (IllegalStateException e) {
                // not seekable now
            }
        }
    }

    // ---------------------------------------------------------------- texture

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Each new texture is wrapped in a new Surface and given to the shared player as its
        // display.
        PlayerManager.getInstance().setDisplay(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Only the owning view detaches the display, so an idle view's destroyed texture cannot
        // take the surface from the view that is playing. Returning true lets the TextureView
        // release the SurfaceTexture itself.
        if (PlayerManager.getInstance().getPlayerControl() == this) {
            PlayerManager.getInstance().setDisplay(null);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
