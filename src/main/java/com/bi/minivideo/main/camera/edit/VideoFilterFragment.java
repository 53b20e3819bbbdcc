/*
 * Hosts the edit screen's filter selector and keeps an EditFilterPresenter, the activity-scoped
 * BottomBeautyMainViewModel and the edit draft in agreement. In onActivityCreated it marks the
 * draft's stage, builds the presenter over the layout found in onViewCreated, and starts observing
 * intensity and the selected effect from the view model. It then restores any filter saved in the
 * draft session. syncFilterIntensity pushes changes the other way, writing the presenter's item
 * and intensity back to the view model. onDestroy drops the hide task from the handler and
 * releases the presenter.
 */
package com.bi.minivideo.main.camera.edit;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bi.minivideo.draft.DraftManager2;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.filter.EditFilterPresenter;
import com.bi.minivideo.main.camera.filter.VideoFilterLayout;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;
import com.bi.minivideo.opt.EditPrivate;
import com.bytedance.bdtracker.EventTracker;
import com.bytedance.bdtracker.EditDraftController;
import com.zalsaza.gpuimagefilter.utils.m;
import com.yy.mobile.util.log.MLog;

public class VideoFilterFragment extends EffectApplierFragment implements VideoFilterLayout.StatisticHelperListener {

    Handler handler = new Handler();
    /**
     * onDestroy removes any pending run of this task from handler, so it cannot reach the layout
     * after the fragment is destroyed.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            filterLayout.setVisible(false);
        }
    };

    private VideoFilterLayout filterLayout;
    private BottomBeautyMainViewModel viewModel;
    private EditFilterPresenter filterController;

    /**
     * This must run after filterController is created, because both observers call it. With no
     * activity attached, viewModel stays null and nothing is observed.
     */
    private void observeViewModel() {
        if (getActivity() != null) {
            viewModel = ViewModelProviders.of(getActivity()).get(BottomBeautyMainViewModel.class);
        }

        if (viewModel != null) {
            viewModel.getFilterIntensity().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    if (integer != null) {
                        // The view model stores intensity as a whole percentage, and the presenter
                        // receives it as a fraction; for example, 75 becomes 0.75.
                        filterController.applyProgress(integer / 100f);
                    }
                }
            });

            viewModel.getSelectedLocalEffectItem().observe(this, new Observer<LocalEffectItem>() {
                @Override
                public void onChanged(@Nullable LocalEffectItem localEffectItem) {
                    if (localEffectItem != null) {
                        filterController.applyEffect(localEffectItem);
                    }
                }
            });
        }
    }

    @Override
    public void onSwitched() {
        EventTracker.report("20311", "0013");
    }

    public VideoFilterLayout getFilterLayout() {
        return filterLayout;
    }

    /**
     * Turns the presenter's fractional progress into a percentage by truncation, so 0.759 becomes
     * 75. It writes that value only when none is stored or the stored value differs, so an equal
     * value does not trigger the intensity observer again.
     */
    public void syncFilterIntensity() {
        if (viewModel != null) {
            viewModel.selectEffectItem(filterController.getCurrentItem());

            if (viewModel.getFilterIntensity().getValue() == null || (int) (filterController.getProgressValue() * 100) != viewModel.getFilterIntensity().getValue()) {
                viewModel.getFilterIntensity().setValue((int) (filterController.getProgressValue() * 100));
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EditDraftController draftManager = getEffectController();
        long draftId = draftManager.getDraftId();

        DraftManager2 draftModel = draftManager.getDraftManager();
        if (draftModel != null) {
            // Stage 1 is recorded for this draft id before anything is restored. When there is no
            // draft manager, the stage is only logged and not recorded.
            draftModel.updateStage(draftId, 1);
        } else {
            MLog.error("VideoFilterFragment", "onActivityCreated null == draftModel");
        }

        // The presenter needs filterLayout, which onViewCreated assigned before onActivityCreated
        // runs.
        filterController = new EditFilterPresenter(filterLayout, this);
        observeViewModel();

        EditPrivate draft = draftManager.getEditSession();
        // Without an edit session there is nothing to restore, so the presenter keeps its
        // defaults.
        if (draft == null) return;

        // An empty effect name is replaced with VideoRecordConstants.videoPath and written back
        // into the draft before the name lookup below uses it.
        if (TextUtils.isEmpty(draft.effectName)) {
            draft.effectName = VideoRecordConstants.videoPath;
        }

        int filterId = draft.mEditFilterId;
        // Restoring runs only when the saved filter id differs from m.a. The saved id and
        // intensity go to the presenter before the effect is looked up by name.
        if (filterId != m.a) {
            filterController.setFilterId(filterId);
            filterController.setIntensity(draft.filterIntensity);
            MLog.error("VideoFilterFragment", "recover filter %s", draft.mEditFilterId);

            LocalEffectItem effectItem = filterController.findEffectByName(draft.effectName);
            // If the saved name matches a known effect, that effect is applied and selected.
            // Otherwise the name is only stored as the filter name.
            if (effectItem != null) {
                filterController.applyTransition(effectItem.effectPath, null, 1, false);
                filterController.selectItem(effectItem);
                filterController.setEffectNames(draft.effectName, "");
            } else {
                filterController.setFilterName(draft.effectName);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_edit_filter_selector, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
        if (filterController != null) {
            filterController.release();
            filterController = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        filterLayout = view.findViewById(R.id.filter_container);
        // This fragment receives the layout's statistic callbacks, and onSwitched reports an event
        // for each switch.
        filterLayout.setStatisticHelperListener(this);
    }
}
