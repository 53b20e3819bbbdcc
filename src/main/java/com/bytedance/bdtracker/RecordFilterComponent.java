/*
 * Adds a full-size container over the record layout for the bottom beauty panel, and installs a
 * camera filter built from the layout's filter area, the record model and the presenter's filter
 * session. The panel fragment and its view model are made on the first showBeautyPanel call, which
 * also registers observers that push every panel change to the presenter and to preferences. The
 * selected filter lives in the FilterModel singleton, so the panel, selectFilter and reapplyFilter
 * all act on the same item. setRootView must run before the panel can open, since without a
 * ViewGroup root there is no container.
 */
package com.bytedance.bdtracker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProviders;

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.filter.BaseFilterPresenter;
import com.bi.minivideo.main.camera.filter.FilterModel;
import com.bi.minivideo.main.camera.filter.RecordFilterPresenter;
import com.bi.minivideo.main.camera.filter.VideoFilterLayout;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.beauty.BottomBeautyMainFragment;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;
import com.yy.mobile.util.pref.CommonPref;

import java.util.List;

/**
 * Record-page component for the camera filter and the beauty/filter panel: opens and closes the
 * bottom panel, and selects, enables and re-applies the camera filter.
 */
public class RecordFilterComponent extends BaseComponent {

    /**
     * Added last to the root, so the panel draws above the record layout; stays null when the root
     * is not a ViewGroup.
     */
    private FrameLayout panelContainer;
    /**
     * Made on the first show and dropped by release, after which the next show makes a new one.
     */
    private BottomBeautyMainFragment beautyPanel;
    private BottomBeautyMainViewModel panelModel;

    @Override
    public String getTag() {
        return "RecordFilterComponent";
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        if (view instanceof ViewGroup) {
            panelContainer = new FrameLayout(activity);
            // The generated id lets showBeautyPanel place the fragment into this container by id.
            panelContainer.setId(View.generateViewId());
            ((ViewGroup) view).addView(panelContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The camera filter works on the recorder's filter session; the layout's filter container
        // is the area its swipes change the filter on.
        if (presenter != null) {
            VideoFilterLayout filterLayout = view.findViewById(R.id.video_filter_container);
            // A method reference is passed rather than the session itself, so the session is
            // looked up each time the filter calls it.
            presenter.setCameraFilter(new RecordFilterPresenter(filterLayout, recordModel, presenter::getFilterSession));
        }
    }

    public void showBeautyPanel() {
        if (panelContainer == null) {
            return;
        }
        // Observers are registered in the same step as the fragment is created, and that step also
        // sets panelModel before the lines below use it.
        if (beautyPanel == null) {
            beautyPanel = new BottomBeautyMainFragment();
            observePanel();
        }
        // the panel's selection starts from the camera's filter, so that one row is checked
        BaseFilterPresenter filter = presenter == null ? null : presenter.getCameraFilter();
        if (filter != null) {
            panelModel.selectEffectItem(filter.getCurrentItem());
        }
        // and its sliders from the recorder's values (which the observers below then leave as they are)
        panelModel.getBeautyIntensity().setValue(Math.round(recordModel.mBeautyIntensity * 100));
        panelModel.getThinFaceIntensity().setValue(Math.round(recordModel.mThinFace * 100));
        panelModel.getBigEyeIntensity().setValue(Math.round(recordModel.mBigEye * 100));
        // Shown into the overlay made in setRootView, found by its generated id.
        beautyPanel.showFragment(activity.getSupportFragmentManager(), panelContainer.getId());
    }

    /**
     * Hands the panel's values on, as the editor's filter page does for its player: the selected
     * filter and its intensity to the camera filter, the beauty, thin-face and big-eye sliders
     * (0 to 100) to the recorder and to the preferences it starts from.
     */
    private void observePanel() {
        // The model is scoped to the activity, and every observer below is tied to the activity's
        // lifecycle.
        panelModel = ViewModelProviders.of(activity).get(BottomBeautyMainViewModel.class);
        panelModel.getSelectedLocalEffectItem().observe(activity, item -> {
            BaseFilterPresenter filter = presenter == null ? null : presenter.getCameraFilter();
            if (filter != null && item != null) {
                // Also stored in FilterModel, so a later reapplyFilter applies this same item.
                FilterModel.getInstance().setSelectedItem(item);
                filter.applyEffect(item);
            }
        });
        panelModel.getFilterIntensity().observe(activity, value -> {
            if (value != null && presenter != null) {
                // The slider's 0 to 100 becomes 0 to 1; for example, 70 gives 0.7.
                presenter.setFilterIntensity(value / 100f);
            }
        });
        // value is an Integer and Math.round returns an int, so the check compares numbers; with
        // mBeautyIntensity 0.35, the 35 written by showBeautyPanel is skipped, while 50 sets 0.5
        // on the presenter and in preferences.
        panelModel.getBeautyIntensity().observe(activity, value -> {
            if (value != null && presenter != null && value != Math.round(recordModel.mBeautyIntensity * 100)) {
                presenter.setBeautyIntensity(value / 100f);
                CommonPref.instance().putFloat("LEGACY_RECORD_BEAUTY_INTENSITY", value / 100f);
            }
        });
        panelModel.getThinFaceIntensity().observe(activity, value -> {
            if (value != null && presenter != null && value != Math.round(recordModel.mThinFace * 100)) {
                presenter.setThinFaceIntensity(value / 100f);
                CommonPref.instance().putFloat("LEGACY_RECORD_THIN_FACE_INTENSITY", value / 100f);
            }
        });
        panelModel.getBigEyeIntensity().observe(activity, value -> {
            if (value != null && presenter != null && value != Math.round(recordModel.mBigEye * 100)) {
                presenter.setBigEyeIntensity(value / 100f);
                CommonPref.instance().putFloat("LEGACY_RECORD_BIG_EYE_INTENSITY", value / 100f);
            }
        });
    }

    /**
     * Closes the panel if it is open; returns true when the back press was used for that.
     */
    public boolean handleBackPressed() {
        // Returns false when no panel has been made yet, leaving the back press to the caller.
        return beautyPanel != null && beautyPanel.hideFragment(activity.getSupportFragmentManager());
    }

    /**
     * Gives the camera filter the current filter label (front/back) from the record model.
     */
    public void updateFilterName() {
        BaseFilterPresenter filter = presenter == null ? null : presenter.getCameraFilter();
        if (filter != null) {
            filter.setFilterName(recordModel.mFilterName);
        }
    }

    /**
     * Applies the selected filter again, e.g. after the camera was switched and the filter reset.
     */
    public void reapplyFilter() {
        // Does nothing when FilterModel has no selected item, because applyFilter ignores null.
        applyFilter(FilterModel.getInstance().getSelectedItem());
    }

    public void selectFilter(int index) {
        List<LocalEffectItem> items = FilterModel.getInstance().getFilterItems();
        // A null list or an out-of-range index changes nothing; for example, index 3 of a
        // three-item list is ignored.
        if (items != null && index >= 0 && index < items.size()) {
            FilterModel.getInstance().setSelectedItem(items.get(index));
            applyFilter(items.get(index));
        }
    }

    public void setFilterEnabled(boolean enable, Runnable done) {
        if (presenter != null) {
            presenter.setFilterEnabled(enable);
        }
        // done runs synchronously in every case, even when there is no presenter and nothing was
        // changed.
        if (done != null) {
            done.run();
        }
    }

    private void applyFilter(LocalEffectItem item) {
        BaseFilterPresenter filter = presenter == null ? null : presenter.getCameraFilter();
        if (filter == null || item == null) {
            return;
        }
        // The item is marked as selected on the filter before its effect is applied.
        filter.selectItem(item);
        filter.applyEffect(item);
    }

    @Override
    public void release() {
        super.release();
        // super.release runs first; then the fragment is hidden and dropped, so a later
        // showBeautyPanel builds a new one.
        if (beautyPanel != null) {
            beautyPanel.hideFragment(activity.getSupportFragmentManager());
            beautyPanel = null;
        }
    }
}
