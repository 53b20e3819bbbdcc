/*
 * Implements EffectPlayer mostly by passing each call to the child BaseVideoPreviewFragment found
 * under the tag "base_video", either directly or through its video view. baseFragment is looked up
 * only in onViewCreated, so every delegating call needs that to have run first; only
 * takeScreenShot skips the call when the child is still null. getEffectFilter creates one
 * EffectFilter on the player's filter session and hands the same instance to every caller. When
 * the preview container changes to a positive height, the fragment tells the edit activity to
 * resize its touch area half a second later.
 */
package com.bi.minivideo.main.camera.edit;

import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.bi.minivideo.aac.MainViewModelFactory;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.effect.EditFragment;
import com.bi.minivideo.main.camera.edit.effect.EffectPlayer;
import com.bi.minivideo.main.camera.edit.viewmodel.EffectViewModel;
import com.bi.minivideo.main.camera.record.clip.AdjustFrameLayout;
import com.bytedance.bdtracker.gq0;
import com.zalsaza.api.common.f;
import com.zalsaza.api.videorecord.e;
import com.zalsaza.gpuimagefilter.filter.EffectFilter;
import com.zalsaza.gpuimagefilter.filter.e0;
import com.yy.mobile.util.log.MLog;

public class VideoPreviewFragment extends EditFragment implements EffectPlayer {
    private BaseVideoPreviewFragment baseFragment;
    /**
     * 尺寸改变后延时通知编辑页
     */
    private void onSizeChanged(int width, int height) {
        // Each size change posts its own changeTouchAreaSize call 500 ms later on the activity's
        // main handler, and earlier posts are not cancelled.
        getEditActivity().getMainHandler().postDelayed(() -> {
            getEditActivity().changeTouchAreaSize();
        }, 500);
    }

    @Override
    public e0 getVideoFilter() {
        // This is the session that getEffectFilter wraps when it first builds the shared
        // EffectFilter.
        return baseFragment.getPlayerFilterSession();
    }

    @Override
    public int getCurrentTime() {
        return baseFragment.getVideoView().getCurrentVideoPostion();
    }


    @Override
    public void addListener(PlaybackListener listener) {
        baseFragment.addListener(listener);
    }

    @Override
    public int addMagicAudioToPlay(int index, String[] path) {
        return baseFragment.addMagicAudioToPlay(index, path);
    }

    /**
     * Not an EffectPlayer override. It passes all five arguments straight through and returns the
     * child's result unchanged.
     */
    public int playAudioFile(String musicPath, long offsetMs, long audioStartTime, boolean repeat, long audioFileIndex) {
        return baseFragment.playAudioFile(musicPath, offsetMs, audioStartTime, repeat, audioFileIndex);
    }

    @Override
    public void removeListener(PlaybackListener listener) {
        baseFragment.removeListener(listener);
    }

    @Override
    public void setMuted(boolean muted) {
        baseFragment.setLoopPlay(muted);

    }

    @Override
    public String getAudioFilePath() {
        return baseFragment.getAudioFilePath();
    }

    @Override
    public RectF getCurrentVideoRect() {
        return baseFragment.getCurrentVideoRect();
    }

    @Override
    public int getDuration() {
        return baseFragment.getDuration();
    }

    @Override
    public boolean haveMicAudio() {
        return baseFragment.haveMicAudio();
    }
    @Override
    public boolean isPlaying() {
        return baseFragment.isPlaying();
    }

    public View getVideoView() {
        return baseFragment.getVideoView();
    }

    public void setVideoSource(String source) {

        baseFragment.setCoverPath(source);
    }

    public void setLayoutMode(int layoutMode) {
        MLog.info("VideoPreviewFragment", "set layout mode "+layoutMode);
        baseFragment.setLayoutMode(layoutMode);
    }

    @Override
    public void showFragment() {

    }

    @Override
    public void hideFragment() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EffectViewModel viewModel = ViewModelProviders.of(getEditActivity(), MainViewModelFactory.getInstance()).get(EffectViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video_preview, container, false);
        AdjustFrameLayout adjustFrameLayout = root.findViewById(R.id.edit_adjust_container);
        // Reports with a height of zero or less are ignored, so a collapsed container never
        // triggers a touch-area resize.
        adjustFrameLayout.setOnSizeChangedListener((width, height) -> {
            if (height > 0) {
                onSizeChanged(width, height);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes that the fragment under "base_video" is a BaseVideoPreviewFragment.
        baseFragment = (BaseVideoPreviewFragment) getChildFragmentManager().findFragmentByTag("base_video");
        baseFragment.addListener(new PlaybackListener() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onPlaybackStart() {
            }

            @Override
            public void onPlaybackPause() {
            }

            @Override
            public void onPlaybackEnd() {
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
            }
        });

    }


    @Override
    public void pause() {
        baseFragment.pause();
    }

    @Override
    public void renderLastFrame() {
        baseFragment.getVideoView().renderLastFrame();
    }

    @Override
    public void resume() {
        baseFragment.resume();
    }

    @Override
    public void seekTo(long position) {
        // The long position is cast to int and keeps only its low 32 bits; for example, 2147483648
        // becomes -2147483648.
        baseFragment.seekTo((int) position);
    }

    @Override
    public void setAudioVolume(int id, float volume) {
        baseFragment.setAudioVolume(id, volume);
    }

    @Override
    public void setBackgroundMusicVolume(float volume) {
        baseFragment.getVideoView().setBackgroundMusicVolume(volume);

    }

    @Override
    public void setVideoFilter(gq0 filter) {
        baseFragment.setVideoFilter(filter);
    }

    @Override
    public void setVideoVolume(float volume) {
        baseFragment.getVideoView().setVideoVolume(volume);

    }

    @Override
    public void setVolume(float videoVolume, float audioVolume) {
        // Both volumes are set on the same video view, video volume first, then background music.
        baseFragment.getVideoView().setVideoVolume(videoVolume);
        baseFragment.getVideoView().setBackgroundMusicVolume(audioVolume);
    }


    @Override
    public void setPlaybackSpeed2(float speed) {
        baseFragment.getVideoView().setPlaybackSpeed(speed);
    }


    @Override
    public void setPlayerMode(int playerMode) {
        baseFragment.setPlayerMode(playerMode);
    }

    @Override
    public void setPlayerListener(e listener) {
        baseFragment.getVideoView().setMediaInfoRequireListener(listener);
    }



    public void setVideoPath(String sVideoPath) {
        // Null or empty paths are logged and dropped, and the child fragment's current path stays
        // as it was.
        if (TextUtils.isEmpty(sVideoPath)) {
            MLog.warn("VideoPreviewFragment", "videoPath is empty");
            return;
        }
        MLog.debug("VideoPreviewFragment", "videoPath : %s", sVideoPath);
        baseFragment.setVideoPath(sVideoPath);
    }

    @Override
    public void start() {
        baseFragment.start();
    }

    @Override
    public void startRepeatRender() {
        baseFragment.startRepeatRender();
    }

    @Override
    public void stopPlayAudio(int id, int duration) {
        baseFragment.stopPlayAudio(id, duration);
    }

    @Override
    public void stopRepeatRender() {
        baseFragment.stopRepeatRender();
    }

    /**
     * 拍照
     */
    @Override
    public void takeScreenShot(f iScreenShotListener, float delayTime) {
        if (baseFragment != null) {
            baseFragment.takeScreenShot(iScreenShotListener, delayTime);
        }
    }

    /**
     * Created lazily by getEffectFilter and then kept, so every later call returns the same
     * object.
     */
    private EffectFilter effectFilter;

    /**
     * The first call needs baseFragment, because the filter is built on getVideoFilter().
     */
    @Override
    public EffectFilter getEffectFilter() {
        // Made once on the player's filter session, so every panel adds its effects to the same one.
        if (effectFilter == null) {
            effectFilter = new EffectFilter(getVideoFilter());
        }
        return effectFilter;
    }

    @Override
    public void removeAudio(int id) {
        baseFragment.getVideoView().removeAudio(id, false);
    }

    @Override
    public void setPreviewEnabled(boolean enabled) {
        // Goes through getEffectFilter, so if no shared filter exists yet, this call creates it
        // first.
        getEffectFilter().setPreviewEnabled(enabled);
    }
}
