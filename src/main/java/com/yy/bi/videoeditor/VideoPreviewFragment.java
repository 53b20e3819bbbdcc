/*
 * Implements VideoPreviewController by passing almost every call to a child
 * BaseVideoPreviewFragment, which onViewCreated finds by the tag base_video_preview_fragment in
 * the child fragment manager. Along the way it keeps its own list of audio ids it has added, so
 * clearAudio can remove them all, and it drops empty video paths before they reach the player.
 * Only a few methods check for a missing child. The rest call it directly, so they need
 * onViewCreated to have found it.
 */
package com.yy.bi.videoeditor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.bdtracker.MaterialPreviewScreen;
import com.bytedance.bdtracker.gq0;
import com.bytedance.bdtracker.PreviewPlayerListener;
import com.bytedance.bdtracker.VideoPreviewController;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.api.videorecord.e;
import com.zalsaza.gpuimagefilter.filter.e0;
import com.zalsaza.svplayer.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class VideoPreviewFragment extends VEBaseFragment implements VideoPreviewController {

    /**
     * The child player that does the work; null before onViewCreated, and still null if no child
     * has that tag.
     */
    private BaseVideoPreviewFragment previewFragment;
    /** Ids of the audio files added to play and not removed yet. */
    private final List<Integer> audioIds = new ArrayList<>();
    /** The screen that hosts this preview. */
    private MaterialPreviewScreen previewListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ve_video_preview_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        previewFragment = (BaseVideoPreviewFragment) getChildFragmentManager()
                .findFragmentByTag("base_video_preview_fragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying this fragment also stops the child player, even if the caller never called
        // stop.
        previewFragment.stop();
    }

    @Override
    public int addAudioFileToPlay(String path, long startMs, long durationMs, boolean repeat, long fileStartMs) {
        // The id returned by the child is recorded, so clearAudio can remove it later.
        int id = previewFragment.addAudioFileToPlay(path, startMs, durationMs, repeat, fileStartMs);
        audioIds.add(id);
        return id;
    }

    @Override
    public void removeAudio(int id, boolean fadeOut) {
        previewFragment.removeAudio(id, fadeOut);
        // Integer.valueOf makes this remove the id by value; remove(int) would treat it as a list
        // index.
        audioIds.remove(Integer.valueOf(id));
    }

    /**
     * Removes every audio file still added to play.
     */
    public void clearAudio() {
        // It loops over a copy because removeAudio deletes from audioIds during the loop; each
        // audio is removed without fade-out.
        for (Integer id : new ArrayList<>(audioIds)) {
            removeAudio(id, false);
        }
    }

    public void setPreviewListener(MaterialPreviewScreen listener) {
        previewListener = listener;
    }

    /**
     * Whether the player keeps drawing its last frame again and again (so effects animate while it
     * is paused).
     */
    public void setRepeatRender(boolean repeat) {
        if (repeat) {
            // Starting goes to the video view directly, while stopping goes through the child
            // fragment.
            previewFragment.getVideoView().startRepeatRender();
        } else {
            previewFragment.stopRepeatRender();
        }
    }

    /**
     * The play time (ms) of the audio sample being handed out now: the player's position.
     */
    public long getSampleDeltaMs() {
        // Gives the same value as getCurrentVideoPosition, widened to long.
        return previewFragment.getVideoView().getCurrentVideoPostion();
    }

    @Override
    public void setLoopPlay(boolean loop) {
        previewFragment.setLoopPlay(loop);
    }

    @Override
    public int getCurrentVideoPosition() {
        return previewFragment.getVideoView().getCurrentVideoPostion();
    }

    @Override
    public int getDuration() {
        return previewFragment.getDuration();
    }

    @Override
    public void loadCover(String videoCoverImagePath) {
        previewFragment.loadCover(videoCoverImagePath);
    }

    @Override
    public void pause() {
        previewFragment.pause();
    }

    @Override
    public void resume() {
        previewFragment.resume();
    }

    @Override
    public void seekTo(long position) {
        // The long position is narrowed to int for the child, so a value past Integer.MAX_VALUE
        // would not keep its value.
        previewFragment.seekTo((int) position);
    }

    @Override
    public void setAudioVolume(int audioSessionId, float volume) {
        previewFragment.setAudioVolume(audioSessionId, volume);
    }

    public void setLayoutMode(int layoutModeLB) {
        previewFragment.getVideoView().setLayoutMode(layoutModeLB);
    }

    public void stop() {
        previewFragment.stop();
    }

    @Override
    public void setVideoPath(String videoPath) {
        // Null or empty paths are logged and ignored, and the child's current video stays in
        // place.
        if (TextUtils.isEmpty(videoPath)) {
            KLog.warn("VideoPreviewFragment", "videoPath is empty");
            return;
        }

        KLog.info("VideoPreviewFragment", "videoPath : " + videoPath);

        previewFragment.setVideoPath(videoPath);
    }

    @Override
    public void start() {
        previewFragment.start();
    }

    @Override
    public void stopRepeatRender() {
        previewFragment.stopRepeatRender();
    }

    @Override
    public void setMediaInfoRequireListener(e requireListener) {
        previewFragment.getVideoView().setMediaInfoRequireListener(requireListener);
    }

    @Override
    public void enableAudioFrequencyCalculate(boolean enabled) {
        // Like the other null-checked calls, this does nothing when there is no child.
        if (previewFragment != null) previewFragment.enableAudioFrequencyCalculate(enabled);
    }

    @Override
    public int getAudioFrequencyData(float[] data, int length) {
        // Without a child, it returns Integer.MIN_VALUE and leaves data untouched.
        if (previewFragment != null) return previewFragment.getAudioFrequencyData(data, length);
        else return Integer.MIN_VALUE;
    }

    @Override
    public void disableAudioCache() {
        previewFragment.disableAudioCache();
    }

    @Override
    public void setOperatorHidden(boolean biz) {
        if (previewFragment != null) previewFragment.setOperatorHidden(biz);
    }

    @Override
    public void forceResume() {
        previewFragment.forceResume();
    }

    @Override
    public void forceStart() {
        previewFragment.forceStart();
    }

    @Override
    public String getAudioFilePath() {
        return previewFragment.getAudioFilePath();
    }

    public void setRotateEnabled(boolean enabled) {
        if (previewFragment != null) previewFragment.setRotateEnabled(enabled);
    }

    @Override
    public void addListener(PreviewPlayerListener listener) {
        previewFragment.addListener(listener);
    }

    @Override
    public void removeListener(PreviewPlayerListener listener) {
        previewFragment.removeListener(listener);
    }

    @Override
    public e0 getPlayerFilterSession() {
        return previewFragment.getPlayerFilterSession();
    }

    @Override
    public void setLoopDuration(long length) {
        previewFragment.setLoopDuration(length);
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        if (previewFragment != null) previewFragment.setOnErrorListener(listener);
    }

    @Override
    public gq0 getVideoFilter() {
        return previewFragment.getVideoFilter();
    }

    @Override
    public void setVideoFilter(gq0 videoFilter) {
        previewFragment.setVideoFilter(videoFilter);
    }

    @Override
    public boolean isPlaying() {
        return previewFragment.isPlaying();
    }

    @Override
    public BaseVideoView getVideoView() {
        return previewFragment.getVideoView();
    }
}
