/*
 * A cover picker that shows a strip of frames extracted from the current draft and lets the user
 * scrub the player to pick a cover time. initCoverSelector runs during onViewCreated: it sets the
 * bar's range to the player duration, loads the draft into the view model, extracts frames, then
 * seeks and pauses the player at the draft's stored cover timestamp, mirroring that position on
 * the bar. Dragging the bar seeks and pauses the player.
 */
package com.bi.minivideo.main.camera.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.bi.basesdk.util.DisplayUtils;
import com.bi.minivideo.aac.MainViewModelFactory;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.bi.minivideo.main.camera.edit.view.CoverSelectBar;
import com.bi.minivideo.main.camera.edit.viewmodel.VideoEditViewModel;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.opt.RecordPrivate;
import com.yy.mobile.util.log.MLog;

import java.util.List;

import tv.athena.klog.api.KLog;

public class VideoCoverSelectedFragment extends EffectApplierFragment {

    private VideoEditViewModel viewModel;
    private CoverSelectBar coverSelectBar;

    /**
     * The frame count is the usable screen width divided by two-thirds of the frame height,
     * rounded, then clamped to at least 5 and at most the record frame rate. For example, a width
     * of 1000 and a part of 66 gives 15.15 + 0.5, which truncates to 15.
     */
    private int computeFrameCount() {
        float width = DisplayUtils.getInstance().getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.edit_cover_margin_h) * 2;
        float part = getResources().getDimensionPixelOffset(R.dimen.edit_cover_frame_height) * 0.66f;
        int mFrameCount = (int) ((width / part) + 0.5f);
        if (mFrameCount > VideoRecordConstants.frameRate) {
            mFrameCount = VideoRecordConstants.frameRate;
        } else if (mFrameCount < 5) {
            mFrameCount = 5;
        }
        KLog.c("VideoCoverSelectedFragment", "FrameCount : " + mFrameCount);
        return mFrameCount;
    }

    public void initCoverSelector(View view) {
        coverSelectBar = view.findViewById(R.id.coverSelector);

        coverSelectBar.setMax(getPlayer().getDuration());

        // Only user drags seek the player; the programmatic setProgress below reports fromUser
        // false and so causes no seek.
        coverSelectBar.setOnSeekBarChangeListener((progress, fromUser) -> {
            if (fromUser) {
                getPlayer().seekTo(progress);
                getPlayer().pause();
            }
        });
        viewModel = ViewModelProviders.of(this, MainViewModelFactory.getInstance())
            .get(VideoEditViewModel.class);
        // The draft must be initialised before frames are extracted and before the draft's
        // RecordPrivate is read below.
        viewModel.initDraft(CameraModel.getInstance().getDraftId(), getEffectController());

        int frameCount = computeFrameCount();
        List<String> frames = viewModel.extractCoverFrames(frameCount);
        coverSelectBar.setFrames(frames);

        long draft = getEffectController().getDraftId();
        RecordPrivate recordPrivate = getEffectController().getDraftManager().getRecordPrivate(draft);

        //设置封面位置
        getPlayer().seekTo(recordPrivate.mCoverTimeStamp);
        getPlayer().pause();

        coverSelectBar.setProgress(recordPrivate.mCoverTimeStamp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MLog.info("VideoCoverSelectedFragment","onCreateView");
        View view = inflater.inflate(R.layout.fragment_video_cover_selected, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        MLog.info("VideoCoverSelectedFragment","onViewCreated");
        // The cover selector is built before the superclass's onViewCreated runs.
        initCoverSelector(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
