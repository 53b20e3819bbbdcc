/*
 * One process-wide MediaPlayer shared by all video views. prepare builds a fresh player, wires
 * this class as its listener for every event, and starts async preparation. The player's callbacks
 * update ready and the video size, then forward to whichever PlayerEventListener is the current
 * player control. lastPlayerControl holds a control aside so it can be restored later. Errors,
 * including those thrown while preparing, reach the control on the main thread through
 * mainHandler. State, position and tag are stored for callers and not changed by player events.
 */
package com.video.yplayer;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.bytedance.bdtracker.PlayerEventListener;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.util.Map;

/**
 * The one media player that every video view shares. The view that plays (the player control)
 * gets the player's events; a view going full screen takes over the control and hands it back
 * (last player control) when it leaves.
 */
public class PlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener {

    private static final String TAG = "PlayerManager";

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    /**
     * Created on first use; getInstance is synchronized, so only one instance exists.
     */
    private static PlayerManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This first player has no listeners attached. Only players built by prepare report events.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private PlayerEventListener playerControl;
    private PlayerEventListener lastPlayerControl;
    private int currentState = STATE_NORMAL;
    private int playPosition = -1;
    /**
     * Never null: setPlayTag turns null into "".
     */
    private String playTag = "";
    private boolean looping;
    private boolean mute;
    private boolean ready;
    private boolean mobileNetworkAllowed;
    private int videoWidth;
    private int videoHeight;

    public static synchronized PlayerManager getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerManager();
        }
        return sInstance;
    }

    public static PlayerManager instance() {
        return getInstance();
    }

    /** Pauses the video that plays now, if any. */
    public static void pauseVideo() {
        PlayerManager manager = getInstance();
        // Acts only in STATE_PLAYING and only through the control's onVideoPause; the MediaPlayer
        // itself is not paused here.
        if (manager.playerControl != null && manager.currentState == STATE_PLAYING) {
            manager.playerControl.onVideoPause();
        }
    }

    /** Same as pauseVideo; called from a page's onPause. */
    public static void onPause() {
        pauseVideo();
    }

    /** Same as pauseVideo. */
    public static void pauseCurrent() {
        pauseVideo();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /** Opens the url (with its headers) and starts preparing it; onPrepared follows. */
    public void prepare(String url, Map<String, String> headers, boolean looping) {
        // Frees the previous player first, which also clears ready and the video size.
        release();
        this.looping = looping;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        // Marks the stream as movie playback under the media usage, so it plays on the media
        // volume.
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
        try {
            // A leading "/" is treated as a local file path. Anything else is parsed as a URI and
            // opened with the headers.
            if (url.startsWith("/")) {
                mediaPlayer.setDataSource(url);
            } else {
                mediaPlayer.setDataSource(BasicConfig.getInstance().getAppContext(), Uri.parse(url), headers);
            }
            mediaPlayer.setLooping(looping);
            // Volume does not carry over to a new player, so the stored mute flag is reapplied.
            applyMute();
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            MLog.error(TAG, "prepare error", e);
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setDisplay(Surface surface) {
        try {
            // Calls in a bad player state throw IllegalStateException, which is logged rather than
            // thrown.
            mediaPlayer.setSurface(surface);
        } catch (IllegalStateException e) {
            MLog.error(TAG, "setDisplay error", e);
        }
    }

    /** Stops and frees the media player; the next prepare makes a new one. */
    public void release() {
        // Cleared first so nothing reads ready or the old size after the player is gone.
        ready = false;
        videoWidth = 0;
        videoHeight = 0;
        try {
            mediaPlayer.reset();
            mediaPlayer.release();
        } catch (IllegalStateException e) {
            MLog.error(TAG, "release error", e);
        }
        // Leaves a usable, listener-free player so setters called before the next prepare find a
        // non-null player.
        mediaPlayer = new MediaPlayer();
    }

    private void applyMute() {
        // Muted means volume 0 on both channels, otherwise full volume 1.
        float volume = mute ? 0f : 1f;
        mediaPlayer.setVolume(volume, volume);
    }

    public PlayerEventListener getPlayerControl() {
        return playerControl;
    }

    public void setPlayerControl(PlayerEventListener control) {
        playerControl = control;
    }

    public PlayerEventListener getLastPlayerControl() {
        return lastPlayerControl;
    }

    public void setLastPlayerControl(PlayerEventListener control) {
        lastPlayerControl = control;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int state) {
        currentState = state;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int position) {
        playPosition = position;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String tag) {
        playTag = tag == null ? "" : tag;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        // Applies to the current player, but the next prepare overwrites it with its own looping
        // argument.
        mediaPlayer.setLooping(looping);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        applyMute();
    }

    /** Whether the current video is prepared. */
    public boolean isReady() {
        return ready;
    }

    public boolean isMobilePlayAllowed() {
        return mobileNetworkAllowed;
    }

    public void setMobileNetworkAllowed(boolean allowed) {
        mobileNetworkAllowed = allowed;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before notifying so the control sees isReady() as true inside onPrepared.
        ready = true;
        if (playerControl != null) {
            playerControl.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playerControl != null) {
            playerControl.onAutoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        // Posted to the main thread because prepare's catch can call this directly on the caller's
        // thread. Returning true tells MediaPlayer the error is handled, so it does not also call
        // onCompletion.
        ready = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playerControl != null) {
                    playerControl.onError(what, extra);
                }
            }
        });
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (playerControl != null) {
            playerControl.onBufferingUpdate(percent);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (playerControl != null) {
            playerControl.onInfo(what, extra);
        }
        // False leaves the info unhandled from MediaPlayer's point of view; the control is still
        // told.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Stored before notifying so getVideoWidth and getVideoHeight return the new size inside
        // the callback.
        videoWidth = width;
        videoHeight = height;
        if (playerControl != null) {
            playerControl.onVideoSizeChanged();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (playerControl != null) {
            playerControl.onSeekComplete();
        }
    }
}
