package com.bytedance.bdtracker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.filter.BaseFilterPresenter;
import com.bi.minivideo.main.camera.filter.FilterModel;
import com.bi.minivideo.main.camera.filter.RecordFilterPresenter;
import com.bi.minivideo.main.camera.filter.VideoFilterLayout;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.beauty.BottomBeautyMainFragment;

import java.util.List;

/**
 * Record-page component for the camera filter and the beauty/filter panel: opens and closes the
 * bottom panel, and selects, enables and re-applies the camera filter.
 */
public class RecordFilterComponent extends BaseComponent {

    private FrameLayout panelContainer;
    private BottomBeautyMainFragment beautyPanel;

    @Override
    public String getTag() {
        return "RecordFilterComponent";
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        if (view instanceof ViewGroup) {
            panelContainer = new FrameLayout(activity);
            panelContainer.setId(View.generateViewId());
            ((ViewGroup) view).addView(panelContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The camera filter works on the recorder's filter session; the layout's filter container
        // is the area its swipes change the filter on.
        if (presenter != null) {
            VideoFilterLayout filterLayout = view.findViewById(R.id.video_filter_container);
            presenter.setCameraFilter(new RecordFilterPresenter(filterLayout, recordModel, presenter::getFilterSession));
        }
    }

    public void showBeautyPanel() {
        if (panelContainer == null) {
            return;
        }
        if (beautyPanel == null) {
            beautyPanel = new BottomBeautyMainFragment();
        }
        beautyPanel.showFragment(activity.getSupportFragmentManager(), panelContainer.getId());
    }

    /**
     * Closes the panel if it is open; returns true when the back press was used for that.
     */
    public boolean handleBackPressed() {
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
        applyFilter(FilterModel.getInstance().getSelectedItem());
    }

    public void selectFilter(int index) {
        List<LocalEffectItem> items = FilterModel.getInstance().getFilterItems();
        if (items != null && index >= 0 && index < items.size()) {
            FilterModel.getInstance().setSelectedItem(items.get(index));
            applyFilter(items.get(index));
        }
    }

    public void setFilterEnabled(boolean enable, Runnable done) {
        if (presenter != null) {
            presenter.setFilterEnabled(enable);
        }
        if (done != null) {
            done.run();
        }
    }

    private void applyFilter(LocalEffectItem item) {
        BaseFilterPresenter filter = presenter == null ? null : presenter.getCameraFilter();
        if (filter == null || item == null) {
            return;
        }
        filter.selectItem(item);
        filter.applyEffect(item);
    }

    @Override
    public void release() {
        super.release();
        if (beautyPanel != null) {
            beautyPanel.hideFragment(activity.getSupportFragmentManager());
            beautyPanel = null;
        }
    }
}
