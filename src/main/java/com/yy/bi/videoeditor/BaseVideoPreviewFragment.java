/*
 * Hosts a video player view with a cover image, a play/pause overlay and a tap-to-start hint, and
 * fans player events out to registered PreviewPlayerListener objects. onViewCreated looks up the
 * views and onActivityCreated configures them from the fragment arguments, so most public methods
 * assume both have run. The shared playing flag drives the overlay, and it decides whether
 * progressTask keeps re-posting itself every 30 ms on the fragment handler. start and resume do
 * nothing until the user has tapped the preview at least once. onPause and onResume pause and
 * later resume playback that was running.
 */
package com.yy.bi.videoeditor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseapi.service.image.IImageService;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.PreviewPlayerListener;
import com.bytedance.bdtracker.gq0;
import com.bytedance.bdtracker.FaceMeshAvatarCallback;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.api.common.f;
import com.zalsaza.gpuimagefilter.filter.e0;
import com.zalsaza.svplayer.MediaPlayer;
import com.yy.bi.videoeditor.widget.VePlayButton;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.klog.api.KLog;

/**
 * Wraps a BaseVideoView with a cover image and play/pause overlay; registered PreviewPlayerListener listeners get
 * play, stop, progress, prepared and render-start callbacks.
 */
public class BaseVideoPreviewFragment extends VEBaseFragment implements View.OnClickListener {

    /**
     * Log tag passed to every KLog call in this fragment.
     */
    private static final String TAG = "BaseVideoPreviewFragment";

    private BaseVideoView videoView;
    ImageView coverView;
    private View operatorContainer;

    private TextView startTips;
    private VePlayButton playButton;
    /**
     * When true, completion restarts playback instead of stopping it, and progressTask restarts at
     * loopDuration if that is positive.
     */
    private boolean loopPlay;
    /**
     * Loop point in the same units as the player's position; the default -1 turns the progressTask
     * loop check off, leaving only the loop on completion.
     */
    private long loopDuration = -1;      // 多长时间 loop 一次
    private gq0 videoFilter;
    /**
     * Set by onPause only when playback was running, so onResume resumes only what the lifecycle
     * pause stopped.
     */
    private boolean resumeAfterPause;
    /**
     * Set when a tap pauses playback and cleared by any successful start or resume; forceResume
     * treats it as a veto and clears it instead of playing.
     */
    private boolean pausedManually = false;
    /**
     * Read by progressTask on the handler and by the player message callback as well as by the UI.
     */
    private AtomicBoolean playing = new AtomicBoolean(false);
    private List<PreviewPlayerListener> listeners = new LinkedList<>();
    private boolean rotateEnabled = true;
    /**
     * Stays false until the first tap on the video, cover or overlay; until then start and resume
     * return at once and the start hint stays shown while paused.
     */
    private boolean userStarted = false;
    /**
     * When true, updateControls never changes the overlay's visibility, so it keeps the GONE set
     * by setOperatorHidden.
     */
    private boolean operatorHidden = false;

    /**
     * Sets the flag before notifying listeners and scheduling the progress poll, so that
     * progressTask's isPlaying check already sees the new state.
     */
    private void updatePlaybackState(boolean playing){
        if(playing){
            this.playing.set(true);
        } else {
            this.playing.set(false);
        }
        updateControls(playing);
        if (playing) {
            for (PreviewPlayerListener listener : listeners) {
                listener.onPlayStarted();
            }
            // Restarts the 30 ms poll on each transition to playing, because progressTask stops
            // re-posting itself once the flag goes false.
            scheduleProgressUpdate();
        } else {
            for (PreviewPlayerListener listener : listeners) {
                listener.onPlayStopped();
            }
        }
    }

    /**
     * While playing, the overlay becomes INVISIBLE rather than GONE, so it keeps its layout space.
     * When paused, it is shown again, with the start hint visible only before the first user tap.
     */
    void updateControls(boolean playing){
        if (playing) {
            playButton.showPlaying();
            if (!operatorHidden) {
                operatorContainer.setVisibility(View.INVISIBLE);
            }
        } else {
            playButton.showPaused();
            if (!operatorHidden) {
                operatorContainer.setVisibility(View.VISIBLE);
                if (!userStarted) {
                    startTips.setVisibility(View.VISIBLE);
                } else {
                    startTips.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 获取播放器 Session
     */
    public e0 getPlayerFilterSession() {
        return videoView.getPlayerFilterSessionWrapper();
    }

    public void setLoopPlay(boolean loop) {
        KLog.c(TAG, "setLoopPlay loop:" + loop);
        this.loopPlay = loop;
    }

    /**
     * 禁用音频 cache
     */
    public void disableAudioCache() {
        videoView.disableMagicAudioCache();
    }

    /**
     * 设置渲染模式
     */
    public void setRenderMode(int renderMode) {
        videoView.a(renderMode);
    }


    /**
     * Polls position and duration every 30 ms while playing and reports them to each listener. A
     * false playing flag ends the chain, and only scheduleProgressUpdate starts it again.
     */
    Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                int progress = videoView.getCurrentVideoPostion();
                int duration = videoView.getDuration();
                for (PreviewPlayerListener listener : listeners) {
                    listener.onProgress(progress, duration);
                }
                // 控制 loop play
                if (loopPlay && loopDuration > 0 && progress >= loopDuration) {
                    videoView.pause();
                    videoView.seekTo(0);
                    videoView.start();
                }
                getHandler().postDelayed(this, 30);
            } else {
                KLog.c(TAG, "onProgress but not playing");
            }
        }
    };

    /**
     * Starts playback and clears the pausedManually flag. If that flag was set, it clears it and
     * returns without playing, so a user's manual pause survives one forced resume. Exceptions
     * from the player are printed rather than thrown, so the state only changes if start succeeds.
     */
    public void forceResume() {
        KLog.c(TAG, "forceResume");
        if (pausedManually) {
            pausedManually = false;
            return;
        }
        try {
            videoView.start();
            updatePlaybackState(true);
            pausedManually = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAudioFilePath(){
        return videoView.getAudioFilePath();
    }

    public int getDuration() {
        KLog.c(TAG, "getDuration");
        return videoView.getDuration();
    }

    /**
     * Unlike start, skips the userStarted check: it always hides the cover and plays from position
     * 0.
     */
    public void forceStart() {
        KLog.c(TAG, "forceStart");
        coverView.setVisibility(View.INVISIBLE);
        videoView.seekTo(0);
        videoView.start();
        updatePlaybackState(true);
        pausedManually = false;
    }

    public void enableAudioFrequencyCalculate(boolean enable) {
        if (videoView != null) {
            videoView.enableAudioFrequencyCalculate(enable);
        }
    }

    public gq0 getVideoFilter() {
        return videoFilter;
    }

    public boolean isPlaying() {
        return playing.get();
    }

    /**
     * Null or blank paths are ignored, so any earlier cover stays; a path is loaded into coverView
     * by the image service.
     */
    public void loadCover(String path) {
        if (path != null && !path.trim().isEmpty()) {
            AxisCenter.Companion.getService(IImageService.class).loadUrl(path, coverView, -1);
        }
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    /**
     * An empty path is logged and ignored, leaving the player and its listeners unchanged.
     */
    public void setVideoPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)){
            KLog.errorWithDetails(TAG, "setVideoPath videoPath is empty", "");
            return;
        }

        // Looks for face model data next to the video: for /a/b/v.mp4 it checks /a/b/model/of_face
        // and passes that path to the player only if the directory exists.
        File modelDirectory = new File(
                new File(videoPath).getParent() + File.separator + "model" + File.separator + "of_face"
        );
        if (modelDirectory.exists()) {
            videoView.setOFModelPath(modelDirectory.getPath());
        }
        videoView.setVideoPath(videoPath);
        // Player messages are matched by code: 3 is logged as prepared and forwarded to listeners,
        // 4 as completed, and -1 as an error; the other codes are only logged.
        videoView.setMediaPlayerListener(msg -> {
            switch (msg.what) {
                case 3: {
                    KLog.c(TAG, "MediaPlayerListener.MSG_PLAY_PREPARED");
                    for (PreviewPlayerListener listener : listeners) {
                        listener.onPrepared();
                    }
                }
                break;
                case 4: {
                    KLog.c(TAG, "MediaPlayerListener.MSG_PLAY_COMPLETED");
                    // On completion the poll is rescheduled first, then either playback restarts
                    // when looping or the state switches to stopped. Both happen only if the
                    // fragment still considers itself playing.
                    scheduleProgressUpdate();
                    if (playing.get()) {
                        if (loopPlay) {
                            videoView.start();
                        } else {
                            updatePlaybackState(false);
                        }
                    }
                }
                break;
                case -1: {
                    KLog.c(TAG, "MediaPlayerListener.MSG_PLAY_ERROR");
                    // An error clears the flag directly without updatePlaybackState, so listeners
                    // get no onPlayStopped and the overlay is not updated here.
                    if (playing.get()) {
                        playing.set(false);
                    }
                    getHandler().post(new DelayedHideTask(this));
                    break;
                }
                case 6: {
                    KLog.c(TAG, "MediaPlayerListener.MSG_PLAY_SEEK_COMPLETED");
                }
                break;
                case 7: {
                    KLog.c(TAG, "MediaPlayerListener.MSG_PLAY_PLAYING");
                }
                break;
                case 1: {
                    KLog.c(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_START");
                }
                break;
                case 5:
                    KLog.c(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_UPDATE");
                    break;
                case 2:
                    KLog.c(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_END");
                    break;
            }
        });

        // When the first frame renders, ClearImageTask is posted 80 ms later on the handler, and
        // listeners are told at once.
        videoView.setOnRenderStartListener(player -> {
            KLog.c(TAG, "onRenderStart");
            getHandler().postDelayed(new ClearImageTask(this), 80);
            for (PreviewPlayerListener listener : listeners) {
                listener.onRenderStart();
            }
        });

        // The cover stays visible over a newly set video unless playback is already running.
        if (!playing.get()) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    public void showCover() {
        coverView.setVisibility(View.VISIBLE);
    }

    /** Draws the current frame again, as after the player's layout changed. */
    public void refreshPreview() {
        videoView.renderLastFrame();
    }


    /**
     * Pauses playback; pause always clears the flag, so the cover is then shown again over the
     * video.
     */
    public void stop() {
        KLog.c(TAG, "stop");
        pause();
        if (!playing.get()) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses only the player, leaving the playing flag, the overlay and the listeners unchanged,
     * unlike pause.
     */
    public void pausePlayback(){
        videoView.pause();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Default opaque dark background, used when no arguments are given or the key is missing.
        int background = 0xff141414;
        if (bundle != null) {
            background = bundle.getInt("data_init_video_background", 0xff141414);
            // Order matters: the video path is set before the filter, cover, layout mode and sync
            // behaviour, and start runs last. start returns immediately while userStarted is
            // false.
            setVideoPath(bundle.getString("data_init_video_path"));
            gq0 videoFilter = new gq0(getContext());
            videoFilter.a(
                    bundle.getString("data_init_music_path"),
                    bundle.getFloat("data_init_video_rate"),
                    bundle.getFloat("data_init_music_rate"),
                    bundle.getInt("data_init_music_start_time")
            );
            setVideoFilter(videoFilter);
            loadCover(bundle.getString("data_init_cover_path"));
            setLayoutMode(bundle.getInt("data_init_music_layout_mode", 1));
            setAVSyncBehavior(bundle.getInt("DATA_INIT_VIDEO_BEHAVIOR"));
            start();
        }
        // Applied with or without arguments, so the player and cover always share one background
        // color.
        videoView.setBackGroundColor(background);
        coverView.setBackgroundColor(background);
        videoView.setOnClickListener(this);
        videoView.setFaceMeshAvatarCallBack(new FaceMeshAvatarCallback() {
            @Override
            public void onAvatarReady() {
                for (PreviewPlayerListener listener : listeners) {
                    listener.onFaceMeshAvatarReady();
                }
            }
        });
        coverView.setOnClickListener(this);
        operatorContainer.setOnClickListener(this);
    }

    /**
     * Taps on the video, the cover or the overlay toggle playback. userStarted is set first, so a
     * first tap can resume; a tap that pauses also marks the pause as manual.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.preview_video
                || id == R.id.preview_cover
                || id == R.id.operator_container) {
            userStarted = true;
            if (isPlaying()) {
                pausedManually = true;
                pause();
            } else {
                resume();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ve_base_video_preview_fragment, container, false);
    }


    /**
     * Removes the poll, stops playback and detaches the render and message listeners, so that no
     * player callback reaches this fragment after destruction. Then it drops the cover bitmap and
     * clears any remaining handler work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.c(TAG, "onDestroy");
        if (progressTask != null) {
            getHandler().removeCallbacks(progressTask);
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnRenderStartListener(null);
            videoView.setMediaPlayerListener(null);
        }

        if (coverView != null) {
            coverView.setImageBitmap(null);
        }
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        KLog.c(TAG, "onPause");
        if (isPlaying()) {
            resumeAfterPause = true;
            pause();
        }
        getHandler().removeCallbacksAndMessages(null);
    }

    /**
     * Resumes through forceResume, so a pausedManually flag still blocks it. If playback is
     * running while the cover is still showing, the cover is hidden and its drawable released.
     */
    @Override
    public void onResume() {
        super.onResume();
        KLog.c(TAG, "onResume");
        if (resumeAfterPause) {
            forceResume();
            resumeAfterPause = false;
        }
        if (playing.get() && coverView.getVisibility() == View.VISIBLE) {
            coverView.setVisibility(View.INVISIBLE);
            coverView.setImageDrawable(null);
        }
    }

    /**
     * Must run before any method that touches the views, which all assume these lookups have
     * succeeded; rotation is applied here when enabled before the view existed.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = view.findViewById(R.id.preview_video);
        if (rotateEnabled){
            videoView.a(rotateEnabled);
            videoView.setRotateDirection(true);
        }
        coverView = view.findViewById(R.id.preview_cover);
        FrameLayout parent = (FrameLayout) view;
        operatorContainer = view.findViewById(R.id.operator_container);
        playButton = view.findViewById(R.id.start);
        startTips = view.findViewById(R.id.start_tips);
    }

    public void pause() {
        KLog.c(TAG, "pause");
        videoView.pause();
        updatePlaybackState(false);
    }

    /**
     * Continues from the current position, unlike start, which seeks to 0. Player exceptions are
     * printed and leave the state unchanged.
     */
    public void resume() {
        if (!userStarted) return;
        coverView.setVisibility(View.INVISIBLE);
        KLog.c(TAG, "resume");
        try {
            videoView.start();
            updatePlaybackState(true);
            pausedManually = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekTo(long time) {
        KLog.c(TAG, "seekTo time:" + time);
        videoView.seekTo((int) time);
    }

    public void setAudioVolume(int mainPercentage, float slavePercentage){
        videoView.setAudioVolume(mainPercentage, slavePercentage);
    }

    /**
     * Sets the filter on the player first and then keeps it, so getVideoFilter returns the last
     * filter passed in.
     */
    public void setVideoFilter(gq0 videoFilter) {
        videoView.setVFilters(videoFilter);
        this.videoFilter = videoFilter;
    }


    /**
     * Restarts from position 0 and notifies listeners, but only after the user has tapped at least
     * once.
     */
    public void start() {
        if (!userStarted) return;
        coverView.setVisibility(View.INVISIBLE);
        KLog.c(TAG, "start");
        videoView.seekTo(0);
        videoView.start();
        updatePlaybackState(true);
        pausedManually = false;
    }

    public void stopRepeatRender() {
        KLog.c(TAG, "stopRepeatRender");
        videoView.stopRepeatRender();
    }

    /**
     * Once the last listener is removed, the pending poll is cancelled, though the next switch to
     * playing schedules it again.
     */
    public void removeListener(PreviewPlayerListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            getHandler().removeCallbacks(progressTask);
        }
    }

    public void setCoverBitmap(Bitmap bitmap) {
        if (coverView != null) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            coverView.setImageBitmap(bitmap);
        }
    }

    /**
     * Hiding sets the overlay to GONE right away, but passing false does not show it again; only
     * later state changes in updateControls do.
     */
    public void setOperatorHidden(boolean hidden) {
        operatorHidden = hidden;
        if (operatorHidden) {
            operatorContainer.setVisibility(View.GONE);
        }
    }

    public void setPlayerCallback(f callback){
        videoView.a(callback);
    }

    public void setBackgroundColor(int backgroundColor) {
        videoView.setBackGroundColor(backgroundColor);
        coverView.setBackgroundColor(backgroundColor);
    }

    public void setLayoutMode(int mode) {
        videoView.setLayoutMode(mode);
    }

    /**
     * Stored so that onViewCreated can apply it if the view does not exist yet; otherwise it is
     * applied at once.
     */
    public void setRotateEnabled(boolean enabled){
        KLog.c(TAG, "setRotateEnabled:" + enabled);
        rotateEnabled = enabled;
        if (videoView != null) {
            videoView.a(rotateEnabled);
        }
    }

    public void setAVSyncBehavior(int behavior) {
        KLog.c(TAG, "setAVSyncBehavior");
        videoView.setAVSyncBehavior(behavior);
    }

    public void setLoopDuration(long duration) {
        KLog.c(TAG, "setLoopDuration duration:" + duration);
        loopDuration = duration;
    }

    /***
     * 安排定时任务去取播放时间
     */
    private void scheduleProgressUpdate() {
        getHandler().removeCallbacks(progressTask);
        getHandler().postDelayed(progressTask, 30);
    }

    /**
     * Null is ignored. Adding the first listener to an empty list starts the poll, and duplicates
     * are kept and get each callback more than once.
     */
    public void addListener(PreviewPlayerListener listener) {
        if (listener == null) {
            return;
        }
        boolean operation = false;
        if (listeners.isEmpty()) {
            operation = true;
        }
        this.listeners.add(listener);
        if (operation) {
            scheduleProgressUpdate();
        }
    }

    public int addAudioFileToPlay(String musicSource, long audioStartTimeMS, long volumeAudioFileDurationMS, boolean isAutoRepeatFile, long volumeAudioFileStartTimeMS){
        return videoView.addAudioFileToPlay(musicSource, audioStartTimeMS, volumeAudioFileDurationMS, isAutoRepeatFile, volumeAudioFileStartTimeMS);
    }

    public void removeAudio(int id, boolean fadeOut){
        videoView.removeAudio(id, fadeOut);
    }

    /**
     * Returns Integer.MIN_VALUE when the player view does not exist, otherwise the player's own
     * result.
     */
    public int getAudioFrequencyData(float[] data, int dataSize) {
        if (videoView != null) {
            return videoView.audioFrequencyData(data, dataSize);
        }
        return Integer.MIN_VALUE;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        if (videoView != null) {
            videoView.setOnErrorListener(listener);
        }
    }
}
