/*
 * Stand-in for the ZalsaZa SDK's video player view, which can't be had here (a device player and
 * renderer SDK). It decodes and draws nothing: it reads the clip's size and length (and, for a
 * screenshot, the frame at the play position) with MediaMetadataRetriever, keeps a play clock, and
 * reports prepared / render start / completion to its listeners so the screens around it run; a
 * clip whose length can't be read reports an error when started.
 * Audio tracks get ids but are not played.
 */
package com.zalsaza.api.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bytedance.bdtracker.gq0;
import com.bytedance.bdtracker.FaceMeshAvatarCallback;
import com.zalsaza.api.videorecord.e;
import com.zalsaza.gpuimagefilter.filter.e0;
import com.zalsaza.player.widget.MediaPlayerListener;
import com.zalsaza.svplayer.MediaPlayer;

public class BaseVideoView extends FrameLayout {

    private static final int MSG_PLAY_PREPARED = 3;
    private static final int MSG_PLAY_COMPLETED = 4;
    private static final int MSG_PLAY_ERROR = -1;

    private final e0 filterSession = new e0();
    private MediaPlayerListener mediaPlayerListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnRenderStartListener onRenderStartListener;
    private String videoPath;
    private String audioFilePath;
    private int durationMs;
    private int videoWidth;
    private int videoHeight;
    private boolean hasAudio;
    private boolean playing;
    private boolean renderStarted;
    private long positionMs;
    private long startedAt;
    private int nextAudioId = 1;
    private float rotateAngle;
    private final Runnable completion = this::onCompleted;

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        stopPlayback();
        videoPath = path;
        renderStarted = false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            durationMs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
        } catch (RuntimeException e) {
            durationMs = 0;
            notifyError();
            return;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        post(() -> {
            notifyListener(MSG_PLAY_PREPARED);
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(null);
            }
        });
    }

    /** Whether the file can be played here: it must be a video whose track can be read. */
    public boolean canPlay(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void notifyListener(int what) {
        if (mediaPlayerListener != null) {
            Message msg = Message.obtain();
            msg.what = what;
            mediaPlayerListener.notify(msg);
        }
    }

    private void notifyError() {
        if (onErrorListener != null) {
            onErrorListener.onError(null, MSG_PLAY_ERROR, 0);
        }
        notifyListener(MSG_PLAY_ERROR);
    }

    private void onCompleted() {
        if (!playing) {
            return;
        }
        playing = false;
        positionMs = durationMs;
        notifyListener(MSG_PLAY_COMPLETED);
    }

    public void start() {
        if (videoPath == null || playing) {
            return;
        }
        if (durationMs <= 0) {
            // no length read: an error, not a completion at once (which a looping caller restarts forever)
            notifyError();
            return;
        }
        if (positionMs >= durationMs) {
            positionMs = 0;
        }
        playing = true;
        startedAt = SystemClock.elapsedRealtime();
        removeCallbacks(completion);
        postDelayed(completion, Math.max(0, durationMs - positionMs));
        if (!renderStarted) {
            renderStarted = true;
            if (onRenderStartListener != null) {
                post(() -> {
                    if (onRenderStartListener != null) {
                        onRenderStartListener.onRenderStart(null);
                    }
                });
            }
        }
    }

    public void pause() {
        if (playing) {
            positionMs = currentPosition();
            playing = false;
        }
        removeCallbacks(completion);
    }

    public void stopPlayback() {
        pause();
        positionMs = 0;
    }

    public void seekTo(int ms) {
        positionMs = Math.max(0, Math.min(ms, durationMs));
        if (playing) {
            startedAt = SystemClock.elapsedRealtime();
            removeCallbacks(completion);
            postDelayed(completion, Math.max(0, durationMs - positionMs));
        }
    }

    private long currentPosition() {
        if (!playing) {
            return positionMs;
        }
        return Math.min(durationMs, positionMs + SystemClock.elapsedRealtime() - startedAt);
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentVideoPostion() {
        return (int) currentPosition();
    }

    public int getDuration() {
        return durationMs;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean haveMicAudio() {
        return hasAudio;
    }

    public RectF getCurrentVideoRect() {
        return null;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }

    public e0 getPlayerFilterSessionWrapper() {
        return filterSession;
    }

    public void setMediaPlayerListener(MediaPlayerListener listener) {
        mediaPlayerListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnRenderStartListener(MediaPlayer.OnRenderStartListener listener) {
        onRenderStartListener = listener;
    }

    public void setMediaInfoRequireListener(e listener) {
    }

    public void setFaceMeshAvatarCallBack(FaceMeshAvatarCallback callback) {
    }

    public void setVFilters(gq0 filter) {
    }

    public void setOFModelPath(String path) {
    }

    public int addAudioFileToPlay(String path, long offsetMs, long startMs, boolean repeat, long fileStartMs) {
        audioFilePath = path;
        return nextAudioId++;
    }

    public int addMagicAudioToPlay(int audioOffset, String[] audioPaths) {
        return nextAudioId++;
    }

    public void removeAudio(int id, boolean fadeOut) {
    }

    public void stopPlayAudio(int type, int index) {
    }

    public void setAudioVolume(int id, float volume) {
    }

    public void setVideoVolume(float volume) {
    }

    public void setBackgroundMusicVolume(float volume) {
    }

    public void setPlaybackSpeed(float speed) {
    }

    public void disableMagicAudioCache() {
    }

    public void enableAudioFrequencyCalculate(boolean enable) {
    }

    /** No audio is decoded, so there is no spectrum: fills nothing and returns 0. */
    public int audioFrequencyData(float[] data, int size) {
        return 0;
    }

    public void setAVSyncBehavior(int behavior) {
    }

    public void setBackGroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setLayoutMode(int mode) {
    }

    public void updateVideoLayout(int mode) {
    }

    public void updateVideoLayout(int mode, int width, int height) {
    }

    public void setFullScreen(boolean fullScreen) {
    }

    /** Player mode (render mode). */
    public void a(int mode) {
    }

    /** Whether the video may be rotated. */
    public void a(boolean rotateEnabled) {
    }

    /** Frame callback of the player. */
    public void a(f callback) {
    }

    public void setRotateDirection(boolean clockwise) {
    }

    public void setLastRotateAngle(int angle) {
        rotateAngle = angle;
    }

    public void startRotate() {
        rotateAngle = (rotateAngle + 270) % 360;
    }

    public float getCurrentRotateAngle() {
        return rotateAngle;
    }

    public void startRepeatRender() {
    }

    public void stopRepeatRender() {
    }

    public void renderLastFrame() {
    }

    /**
     * The frame at the play position, read from the file with MediaMetadataRetriever and scaled by
     * sampleSize (nothing is rendered here); null when the file has no frame there.
     */
    public void takeScreenShot(f listener, float sampleSize) {
        if (listener != null) {
            final Bitmap frame = frameAt(currentPosition(), sampleSize);
            post(() -> listener.a(frame));
        }
    }

    private Bitmap frameAt(long positionMs, float sampleSize) {
        if (videoPath == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(positionMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null || sampleSize <= 0 || sampleSize == 1f) {
                return frame;
            }
            return Bitmap.createScaledBitmap(frame, Math.max(1, (int) (frame.getWidth() * sampleSize)),
                    Math.max(1, (int) (frame.getHeight() * sampleSize)), true);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
