/*
 * A video preview fragment that wraps a BaseVideoView and a cover ImageView, and drives playback
 * from fragment arguments and lifecycle callbacks. The player's messages, and the play and pause
 * calls, all go through setPlaying, which updates the shared playing flag and notifies the
 * registered PlaybackListeners. While playing, a handler runnable posts progress updates every 30
 * ms. The cover stays visible until the first frame renders, and it comes back on pause.
 * onViewCreated must run before any method that touches videoView or coverView, because those
 * fields are only assigned there.
 */
package com.bi.minivideo.main.camera.edit;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.Resolution;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.bytedance.bdtracker.gq0;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.api.common.f;
import com.zalsaza.gpuimagefilter.filter.e0;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.util.LinkedList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class BaseVideoPreviewFragment extends BaseFragment {

    private static final String TAG = "BaseVideoPreviewFragment";

    private String videoPath = "";
    private String coverPath;
    private BaseVideoView videoView;
    private boolean playing;
    /**
     * Set in onPause when playback was running; onResume then resumes playback and clears it.
     */
    private boolean resumePending;//是否恢复播放
    private ImageView coverView;
    /**
     * Listeners are notified in insertion order, on the handler's thread, for progress, prepare,
     * start, pause and render-start events.
     */
    private List<PlaybackListener> listeners = new LinkedList<>();
    private FrameLayout rootLayout;
    /**
     * Read only in onViewCreated, so it must be set before the view is created to have any effect.
     */
    private boolean rotateEnabled = true;
    /**
     * -1 means no layout mode has been chosen yet, and onActivityCreated applies a mode only when
     * this is 0 or more. Mode 2 makes getCurrentVideoRect use the full view bounds, and mode 1
     * makes loadCover use fitCenter.
     */
    private int layoutMode = -1;

    /**
     * Created lazily with the no-argument constructor, so it is bound to the looper of the first
     * thread that calls this method.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }


    /**
     * Removing the callback before posting keeps at most one progress runnable pending, even when
     * this method is called repeatedly.
     */
    private void startProgressUpdates() {
        getHandler().removeCallbacks(progressRunnable);
        getHandler().postDelayed(progressRunnable, 30);
    }

    /**
     * Reports the view's current position and total duration to every listener, then reposts
     * itself after 30 ms. It stops rescheduling once playing is false, so a later
     * startProgressUpdates is needed to restart it.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                MLog.debug(TAG, "onProgress but not playing");
                return;
            }
            int current = videoView.getCurrentVideoPostion();
            int total = videoView.getDuration();
            for (PlaybackListener listener : listeners) {
                listener.onProgressUpdate(current, total);
            }
            getHandler().postDelayed(this, 30);
        }
    };
    private Handler handler;
    private boolean loopPlay;
    private float rotation = 0;

    public e0 getPlayerFilterSession(){
        return videoView.getPlayerFilterSessionWrapper();
    }

    public int addMagicAudioToPlay(int audioOffset, String[] audioPaths) {
        return videoView.addMagicAudioToPlay(audioOffset, audioPaths);
    }

    /**
     * 设置是否循环播放
     *
     * @param loopPlay true 循环播放，false 播放完后停止
     */
    public void setLoopPlay(boolean loopPlay) {
        MLog.debug(TAG, "setLoopPlay");
        this.loopPlay = loopPlay;
    }

    public void setPlayerMode(int mode) {
        videoView.a(mode);
    }

    /**
     * 获取音频文件路径
     *
     * @return 音频文件路径
     */
    public String getAudioFilePath() {
        return videoView.getAudioFilePath();
    }

    /**
     * In layout mode 2 this returns the view's translated bounds. Otherwise the height is width
     * times the video's height/width ratio, and the rect is centered vertically. For example, a
     * 1080x1920 view showing a 1080x1080 video gives a ratio of 1 and a height of 1080, so top =
     * 0.5 * (1920 - 1080) = 420 plus the view's top.
     */
    public RectF getCurrentVideoRect() {
        RectF videoRectF = null;
        if (layoutMode == 2) {
            float left = videoView.getLeft() + videoView.getTranslationX();
            float top = videoView.getTop() + videoView.getTranslationY();
            float right = left + videoView.getWidth();
            float bottom = top + videoView.getHeight();
            videoRectF = new RectF(left, top, right, bottom);
        } else {
            // The ratio falls back to 1 when the view has neither a current rect nor a known video
            // width.
            float ratio = 1;
            RectF lastVideoRectF = videoView.getCurrentVideoRect();
            if (lastVideoRectF != null) {
                ratio = lastVideoRectF.height() / lastVideoRectF.width();
            } else if (videoView.getVideoWidth() > 0) {
                ratio = videoView.getVideoHeight() * 1.0f / videoView.getVideoWidth();
            }
            float height = videoView.getWidth() * ratio;
            float left = videoView.getLeft() + videoView.getTranslationX();
            float top = videoView.getTop() + videoView.getTranslationY() + 0.5f * (videoView.getHeight() - height);
            float right = left + videoView.getWidth();
            float bottom = top + height;
            videoRectF = new RectF(left, top, right, bottom);
        }

        KLog.a(TAG, "getCurrentVideoRect : " + videoRectF, new Object[0]);
        return videoRectF;
    }

    public int getDuration() {
        MLog.debug(TAG, "getDuration");
        return videoView.getDuration();
    }

    public float getCurrentRotateAngle() {
        return videoView.getCurrentRotateAngle();
    }

    public boolean haveMicAudio() {
        return videoView.haveMicAudio();
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * 判断是否在播放
     *
     * @return true 播放中
     */
    public boolean isPlaying() {
        return playing;
    }

    public void setResumePending(boolean resumePending) {
        this.resumePending = resumePending;
    }

    /**
     * 暂停播放并显示封面
     */
    public void pauseAndShowCover() {
        pause();
        if (!playing) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取 videoView
     *
     * @return BaseVideoView
     */
    public BaseVideoView getVideoView() {
        return videoView;
    }

    public void setCoverPath(String coverPath) {
        loadCover(coverPath, 0);
    }

    /**
     * Empty or null paths are ignored, leaving the previous path and listeners in place. Each call
     * replaces both player callbacks.
     */
    public void setVideoPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            MLog.warn(TAG, "videoPath is empty");
            return;
        }
        videoView.setVideoPath(videoPath);
        this.videoPath = videoPath;
        videoView.setMediaPlayerListener(msg -> {
            switch (msg.what) {
                case 1:
                    MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_START");
                    break;
                case 2:
                    MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_END");
                    break;
                case 5:
                    MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_UPDATE");
                    break;
                case 3:
                    MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_PREPARED");
                    for (PlaybackListener listener : listeners) {
                        listener.onPrepared();
                    }
                    break;
                // On completion, progress updates are restarted and listeners first get a final
                // total/total update. Then playback either restarts, if looping, or is marked
                // paused.
                case 4:
                    MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_COMPLETED");
                    startProgressUpdates();
                    if (playing) {
                        for (PlaybackListener listener : listeners) {
                            long total = videoView.getDuration();
                            listener.onProgressUpdate(total, total);
                        }
                        if (loopPlay) {
                            videoView.start();
                        } else {
                            setPlaying(false);
                        }
                    }
                    break;
                case -1:
                    MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_ERROR");
                    break;
                case 7:
                    MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_PLAYING");
                    break;
                case 6:
                    MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_SEEK_COMPLETED");
            }
        });
        videoView.setOnRenderStartListener(player -> {
            MLog.debug(TAG, "onRenderStart");
            // The cover is hidden 80 ms after rendering starts; onPause and onDestroy cancel this
            // post if it is still pending.
            getHandler().postDelayed(() -> coverView.setVisibility(View.INVISIBLE), 80);
            for (PlaybackListener listener : listeners) {
                listener.onPlaybackEnd();
            }
        });
        if (!playing) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    public void clearListeners() {
        listeners.clear();
        getHandler().removeCallbacks(progressRunnable);
    }

    public void setLastRotateAngle(int lastRotateAngle) {
        videoView.setLastRotateAngle(lastRotateAngle);
    }

    /**
     * Rotation goes -90, -180, -270, and the remainder by -360 wraps it back to zero on the fourth
     * turn.
     */
    public void rotateCounterClockwise() {
        rotation += -90;
        rotation %= -360;
        videoView.startRotate();
    }

    public void setLayoutMode(int scaleType) {
        MLog.info(TAG, "set layout mode " + scaleType);
        layoutMode = scaleType;
        videoView.updateVideoLayout(scaleType);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        int backgroundColor = getResources().getColor(R.color.video_default_bg);
        // Argument keys used here: video path, cover path, music path and rates, music start time,
        // background colour, volume, layout mode and AV sync behaviour. Playback starts at once
        // from position zero.
        if (bundle != null) {
            backgroundColor = bundle.getInt("data_init_video_background", backgroundColor);
            String videoPath = bundle.getString("data_init_video_path");
            setVideoPath(videoPath);
            gq0 mvFilter = new gq0(BasicConfig.getInstance().getAppContext());
            mvFilter.a(bundle.getString("data_init_music_path"),
                bundle.getFloat("data_init_video_rate"),
                bundle.getFloat("data_init_music_rate"),
                bundle.getInt("data_init_music_start_time"));
            setVideoFilter(mvFilter);
            setCoverPath(bundle.getString("data_init_cover_path"));
            this.videoPath = getArguments().getString("data_init_video_path");
            setVideoPath(this.videoPath);

            //设定视频音量值
            float volumeVideo = getArguments().getFloat("volume_video", -1);
            String strFloat = Float.toString(-1);
            if (! strFloat.equals(Float.toString(volumeVideo))) {
                videoView.setVideoVolume(volumeVideo);
            }

            // With arguments present, the layout mode defaults to 1 and is then applied below
            // through setLayoutMode.
            layoutMode = bundle.getInt("data_init_music_layout_mode", 1);
            setAvSyncBehavior(bundle.getInt("DATA_INIT_VIDEO_BEHAVIOR"));
            start();
        }
        if (layoutMode >= 0) {
            setLayoutMode(layoutMode);
        }
        videoView.setBackGroundColor(backgroundColor);
        coverView.setBackgroundColor(backgroundColor);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These paths are applied in onViewCreated once the views exist. A missing key leaves the
        // field null, and the null checks there skip it.
        if (getArguments() != null) {
            coverPath = getArguments().getString("data_init_cover_path");
            videoPath = getArguments().getString("data_init_video_path");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_video_preview, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info(TAG, "onDestroy");
        listeners.clear();
        // Teardown stops playback, detaches both player callbacks, drops the cover image and
        // clears every pending handler message, so no callback reaches the destroyed fragment.
        if (progressRunnable != null) {
            getHandler().removeCallbacks(progressRunnable);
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
        MLog.debug(TAG, "onPause");
        // Only playback that was running is marked for resumption. Clearing all handler messages
        // also cancels progress updates and any pending cover hide.
        if (isPlaying()) {
            resumePending = true;
            pause();
        }
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumePending) {
            resume();
            resumePending = false;
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = view.findViewById(R.id.preview_video);
        // Rotation support is configured once, here, from the flag's value at view creation.
        if (rotateEnabled) {
            videoView.a(rotateEnabled);
            videoView.setRotateDirection(true);
        }
        coverView = view.findViewById(R.id.preview_cover);
        rootLayout = (FrameLayout) view;

        if (coverPath != null) {
            setCoverPath(coverPath);
        }
        if (videoPath != null) {
            setVideoPath(videoPath);
        }
    }

    public void pause() {
        MLog.debug(TAG, "pause");
        videoView.pause();
        setPlaying(false);
    }

    public void resume() {
        MLog.debug(TAG, "resume");
        videoView.start();
        setPlaying(true);
    }

    /**
     * The time is narrowed to int before seeking, so values outside the int range do not survive
     * the cast.
     */
    public void seekTo(long time) {
        MLog.debug(TAG, "seekTo [time:%d]", time);
        videoView.seekTo((int) time);
    }

    /**
     * 设置文件播放音量
     *
     * @param fileIndex 文件索引
     * @param volume    音量
     */
    public void setAudioVolume(int fileIndex, float volume) {
        videoView.setAudioVolume(fileIndex, volume);
    }

    /**
     * 设置视频滤镜
     */
    public void setVideoFilter(gq0 filter) {
        videoView.setVFilters(filter);
    }

    /**
     * Unlike resume(), this always seeks to zero first, so playback restarts from the beginning.
     */
    public void start() {
        MLog.debug(TAG, "start");
        videoView.seekTo(0);
        videoView.start();
        setPlaying(true);
    }

    public void startRepeatRender() {
        MLog.debug(TAG, "startRepeatRender");
        videoView.startRepeatRender();
    }

    /**
     * 停止播放音频
     */
    public void stopPlayAudio(int type, int musicIndex) {
        videoView.stopPlayAudio(type, musicIndex);
    }

    public void stopRepeatRender() {
        MLog.debug(TAG, "stopRepeatRender");
        videoView.stopRepeatRender();
    }

    public void takeScreenShot(final f listener, float sampleSize) {
        if (videoView != null) {
            videoView.takeScreenShot(listener, sampleSize);
        }
    }

    /**
     * A null drawable throws here once the cover view exists; both aspect branches select
     * CENTER_CROP.
     */
    public void setCoverDrawable(Drawable drawable) {
        if (coverView != null) {
            if (drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight()) {
                coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            coverView.setImageDrawable(drawable);
        }
    }

    /**
     * Does nothing before the view exists or for an empty path. Layout mode 1 fits the image
     * inside the view, and any other mode crops to fill it. Caching is disabled on disk and in
     * memory, so each call decodes the file again. The rotation is applied as a Glide Rotate
     * transform.
     */
    public void loadCover(String coverPath, int rotation) {
        if (coverView != null && !TextUtils.isEmpty(coverPath)) {
            RequestBuilder<Drawable> originRequest = Glide.with(coverView).load(coverPath)
                .placeholder(R.drawable.bg_default_local)
                .error(R.drawable.bg_default_local);
            RequestBuilder<Drawable> request = layoutMode == 1
                ? originRequest.fitCenter() : originRequest.centerCrop();
            request.diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(new Rotate(rotation))
                .into(coverView);
        }
    }

    public void setRotateEnabled(boolean enabled) {
        MLog.debug(TAG, "setRotateEnabled  %s", enabled);
        this.rotateEnabled = enabled;
    }

    /**
     * Starting playback notifies onPlaybackStart and restarts the 30 ms progress loop; stopping
     * notifies onPlaybackPause.
     */
    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (playing) {
            for (PlaybackListener listener : listeners) {
                listener.onPlaybackStart();
            }
            startProgressUpdates();
        } else {
            for (PlaybackListener listener : listeners) {
                listener.onPlaybackPause();
            }
        }
    }

    /**
     * 添加播放监听
     *
     * @param listener 播放监听
     */
    public void addListener(PlaybackListener listener) {
        // Null listeners are ignored. Duplicates are added again and receive each event once per
        // copy.
        if (listener == null) {
            return;
        }
        boolean isEmpty = listeners.isEmpty();
        listeners.add(listener);
        // Progress polling is started only when the first listener arrives; the runnable itself
        // returns early if nothing is playing.
        if (isEmpty) {
            startProgressUpdates();
        }
    }

    public void setAvSyncBehavior(int behavior) {
        MLog.debug(TAG, "setAVSyncBehavior");
        videoView.setAVSyncBehavior(behavior);
    }

    /**
     * 删除播放监听
     *
     * @param listener 播放监听
     */
    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
        // With no listeners left, progress polling stops.
        if (listeners.isEmpty()) {
            getHandler().removeCallbacks(progressRunnable);
        }
    }

    public int playAudioFile(String path, long offset_ms, long audioStartTime, boolean repeat, long audioFileIndex) {
        return videoView.addAudioFileToPlay(path, offset_ms, audioStartTime, repeat, audioFileIndex);
    }

    /**
     * The first element of the pair is the video size and the second is the container size. The
     * root view is resized to the container, then the video is laid out inside it with the current
     * layout mode. Nothing changes before onViewCreated has set rootLayout.
     */
    public void setVideoSize(Pair<Resolution, Resolution> sizes) {
        if (sizes == null) {
            return;
        }
        Resolution videoSize = sizes.first;
        Resolution containerSize = sizes.second;
        MLog.debug(TAG, "setVideoSize [videoSize:%s, containerSize:%s]", videoSize.toString(), containerSize.toString());
        if (rootLayout != null) {
            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            params.height = containerSize.getHeight();
            params.width = containerSize.getWidth();
            rootLayout.setLayoutParams(params);
            videoView.updateVideoLayout(layoutMode, videoSize.getWidth(), videoSize.getHeight());
        }
    }
}
