/*
 * Runs the edit screen's main panel: a horizontal list of entrance items, a seek bar of cover
 * frames and a play/pause button, all driven through the player returned by getPlayer. Entrance
 * items come from the activity-scoped VideoEditViewModel, which is observed in onCreate.
 * onViewCreated then asks the same view model to load covers and refresh the entrances. Clicking
 * an entrance switches the activity to mode 2 for music, or to mode 1 with the item's url and id,
 * and reports a statistic for some ids. The PlaybackListener methods keep the button icon and the
 * seek bar in step with playback, and onPrepared sizes the seek bar to the player's duration.
 */
package com.bi.minivideo.main.camera.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bi.basesdk.util.FastClickUtil;
import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.bi.minivideo.aac.MainViewModelFactory;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.bi.minivideo.main.camera.edit.model.EntranceItem;
import com.bi.minivideo.main.camera.edit.viewmodel.SaveLocalViewModel;
import com.bi.minivideo.main.camera.edit.viewmodel.VideoEditViewModel;
import com.bytedance.bdtracker.EventTracker;
import com.yy.mobile.util.log.MLog;


import java.util.List;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;
import yang.brickfw.OnBrickItemClick;
import io.reactivex.disposables.CompositeDisposable;

public class VideoEffectEditFragment extends EffectApplierFragment implements PlaybackListener, View.OnClickListener {
    private static final String TAG = "VideoEffectEditFragment";

    private VideoEditViewModel viewModel;
    /**
     * Disposed in onDestroy. After that, RxJava disposes anything added to it straight away.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private BrickRecyclerView brickView;
    private VideoFrameSeekBar seekBar;
    private ImageView playButton;

    private void initBrick(View view) {
        MLog.info(TAG, "initBrick");
        brickView = view.findViewById(R.id.brick);
        brickView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Makes this fragment the list's event handler. EntranceBrickEventBinder casts its context
        // object to this class.
        brickView.setEventHandler(this);
        brickView.setDefaultAnimator(false);
    }

    private void updateBrickData(List<EntranceItem> items) {
        MLog.info(TAG, "updateBrickData [size:%d]", items.size());
        // The type key "entranceItem" must match the @OnBrickItemClick value and the type
        // EntranceBrickEventBinder checks for; otherwise the binder ignores the click.
        brickView.setSingleTypeData("entranceItem", items);
    }

    /**
     * Only entrance ids 1, 4 and 2 map to a statistic, with sub-codes 0001, 0002 and 0003
     * respectively. Any other id reports nothing.
     */
    private void reportEntranceClick(int type) {
        switch (type) {
            case 1:
                getEditActivity().reportStatistic("14105", "0001");
                break;
            case 4:
                getEditActivity().reportStatistic("14105", "0002");
                break;
            case 2:
                getEditActivity().reportStatistic("14105", "0003");
                break;
            default:
                break;
        }
    }




    /**
     * Called from onPrepared. The max is the player's duration, and only user drags seek the
     * player, so progress set by onProgressUpdate does not feed back into playback.
     */
    public void setupSeekBar() {

        seekBar.setMax(getPlayer().getDuration());
        seekBar.setOnSeekBarChangeListener((progress, fromUser) -> {
            if (fromUser) {
                getPlayer().seekTo(progress);
            }
        });

        seekBar.setFrameSeekBarListener(()-> {
            EventTracker.report("20311", "0012");
        });
    }

    public void updateSeekBarFrames() {
        if (viewModel == null) return;
        if (seekBar == null) return;

        // Reads the LiveData value once instead of observing it, so the list passed on is null if
        // no cover paths have been set yet.
        List<String> coverPaths = viewModel.getCoverPaths().getValue();
        seekBar.setFrameFiles(coverPaths);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MLog.info(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The icon shows what the next tap will do: the pause icon while playing, the play icon
        // while paused.
        int viewId = v.getId();
        if (viewId == R.id.edit_play_btn) {
            MLog.info(TAG, "play");
            if (getPlayer().isPlaying()) {
                getPlayer().pause();
                playButton.setImageResource(R.drawable.edit_ico_play);
            } else {
                getPlayer().resume();
                playButton.setImageResource(R.drawable.edit_ico_pause);
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MLog.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so any other fragment of the activity that asks for
        // VideoEditViewModel gets this same instance and entrance list.
        viewModel = ViewModelProviders.of(getEditActivity(), MainViewModelFactory.getInstance())
                .get(VideoEditViewModel.class);

        // With this fragment as the lifecycle owner, LiveData delivers entrance updates only while
        // the fragment is at least started.
        viewModel.getEntranceItems().observe(this, entranceItems -> {
            updateBrickData(entranceItems);
        });

        SaveLocalViewModel saveLocalViewModel = ViewModelProviders.of(getEditActivity()).get(SaveLocalViewModel.class);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MLog.info(TAG, "onCreateView");

        return inflater.inflate(R.layout.fragment_video_effect_edit, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        disposables.dispose();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        MLog.info(TAG, "onHiddenChanged" + hidden);
    }

    @Override
    public void onPrepared() {
        setupSeekBar();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        MLog.info(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        initBrick(view);

        // viewModel was assigned in onCreate, which runs before onViewCreated, so it is not null
        // here.
        viewModel.loadCoverPaths();
        updateSeekBarFrames();
        viewModel.refreshEntrance();


        seekBar = view.findViewById(R.id.edit_progress);
        playButton = view.findViewById(R.id.edit_play_btn);
        playButton.setOnClickListener(this);
    }

    @OnBrickItemClick("entranceItem")
    void onEntranceItemClick(BrickInfo info, View view) {
        // The click is dropped when the fragment has no activity or FastClickUtil flags it as a
        // fast click, and only the view is logged.
        if (getEditActivity() != null && !FastClickUtil.isFastClick()) {
            EntranceItem item = (EntranceItem) info.getExtra();
            MLog.info(TAG, "onEntranceItemClick: " + item);
            // Music entries switch to mode 2 with an empty argument array. All other entries
            // switch to mode 1 with the item's uedUrl and id, and only these report a click
            // statistic.
            if (item.isMusic()) {
                getEditActivity().changeMode(2, new Object[0]);
            } else {
                getEditActivity().changeMode(1, item.uedUrl, item.id);
                reportEntranceClick(item.id);
            }
        } else {
            MLog.info(TAG, "Skip! Invalid Click: " + view);
        }
    }

    @Override
    public void onPlaybackStart() {
        playButton.setImageResource(R.drawable.edit_ico_pause);
    }

    @Override
    public void onPlaybackPause() {
        playButton.setImageResource(R.drawable.edit_ico_play);
    }

    @Override
    public void onPlaybackEnd() {
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
        // Only the position is used; the seek bar's max was already set from the player's duration
        // in setupSeekBar.
        seekBar.setProgress(current);
    }
}
