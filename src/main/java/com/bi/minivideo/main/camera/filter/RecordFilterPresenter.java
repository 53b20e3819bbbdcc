/*
 * Drives the record screen's filter strip by passing the chosen items' effect paths and blend
 * values to a FilterSession from FilterProvider. Fields not declared here (paramValues, scale,
 * enabled, initialScale, intParams, stringParams, defaultFilterType, selectedItem) are inherited
 * and hold the current transition. applyTransition copies them into the session, adding the
 * session filter at the first non-zero intensity and removing it at zero. While the session or
 * RecordModel is missing, setFilter and applyEffect only stash the item in selectedItem.
 * recordModel.mFilterName tracks the active filter name; applyEffectPair reads it to choose
 * between two items.
 */
package com.bi.minivideo.main.camera.filter;

import android.text.TextUtils;
import android.view.View;

import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bytedance.bdtracker.FilterProvider;
import com.bytedance.bdtracker.FocusComponent;
import com.zalsaza.gpuimagefilter.filter.FilterSession;
import com.zalsaza.gpuimagefilter.utils.IdGenerator;
import com.yy.mobile.util.pref.CommonPref;

import tv.athena.klog.api.KLog;

/**
 * 录制页的滤镜 presenter
 */
public class RecordFilterPresenter extends BaseFilterPresenter<FilterSession> {


    /**
     * gpu滤镜
     */
    private FilterSession gpuFilter;
    /**
     * Must be assigned before createGpuFilter runs in the constructor, or no session is created.
     */
    private FilterProvider filterProvider;


    /**
     * Set by showFilterLayout and hideLayout and passed on to the layout's swipe configuration.
     */
    public boolean filterVisible = true;

    private VideoFilterLayout filterLayout;

    private RecordModel recordModel;


    public RecordFilterPresenter(VideoFilterLayout videoFilterLayout, RecordModel recordModel,
                                 FilterProvider filterProvider) {
        super(videoFilterLayout);
        this.filterLayout = videoFilterLayout;
        this.filterProvider = filterProvider;
        // A null session here makes setFilter and applyEffect stash items instead of applying
        // them.
        this.gpuFilter = createGpuFilter();
        // The argument is ignored by the override below; this installs the forwarding of touches
        // to the focus component.
        setTouchListener(null);
        this.recordModel = recordModel;
        // Runs last, after both the session and recordModel are set, so a stashed item can be
        // applied fully.
        applyPendingEffect();
    }



    /**
     * 应用预备滤镜效果。
     */
    private void applyPendingEffect() {
        if (selectedItem != null) {
            applyEffect(selectedItem);
        }
    }


    @Override
    public void applyTransition(String effectPathA, String effectPathB, float from, boolean blend) {
        // Parameters are stored before the session check, so applyProgress can replay them once a
        // session exists.
        paramValues[0] = effectPathA;
        paramValues[1] = effectPathB;
        scale = from;
        enabled = blend;
        if (gpuFilter != null) {
            synchronized (gpuFilter) {
                // Intensity 0 removes the session filter and resets its id; any other value adds
                // the filter once and pushes every parameter. For example, applyProgress(0.5)
                // after setFilter(item) adds the filter if needed and sends item's path, blend 1,
                // intensity 0.5.
                if (initialScale == 0) {
                    if (defaultFilterType != IdGenerator.INVALID_ID) {
                        gpuFilter.removeFilter(defaultFilterType);
                        defaultFilterType = IdGenerator.INVALID_ID;
                    }
                } else {
                    if (defaultFilterType == IdGenerator.INVALID_ID) {
                        defaultFilterType = gpuFilter.addFilter(10, "-1");
                    }
                    // The intensity is nested in stringParams, which is itself placed into
                    // intParams.
                    stringParams.put("0:Intensity", initialScale);
                    intParams.put(1, paramValues);
                    intParams.put(32, this.scale);
                    intParams.put(64, this.enabled);
                    intParams.put(2, stringParams);
                    gpuFilter.updateFilterConf(defaultFilterType, intParams);
                }
            }
        }

    }

    @Override
    void applyBlend(float progress) {
        if (gpuFilter != null) {
            synchronized (gpuFilter) {
                scale = progress;
                // The blend value is stored even when no session filter exists yet, so a later
                // applyTransition picks it up.
                if (defaultFilterType != IdGenerator.INVALID_ID) {
                    intParams.put(1, paramValues);
                    intParams.put(32, scale);
                    intParams.put(64, enabled);
                    intParams.put(2, stringParams);
                    gpuFilter.updateFilterConf(defaultFilterType, intParams);
                }
                // Only the end points rename: 1 selects leftName and 0 selects rightName, while a
                // value in between leaves mFilterName unchanged.
                if (progress == 1f) {
                    recordModel.mFilterName = leftName;
                } else if (progress == 0f) {
                    recordModel.mFilterName = rightName;
                }
            }
        }
    }



    @Override
    public float getProgressValue() {
        // Reports the intensity (initialScale), not the blend value in scale.
        return initialScale;
    }

    @Override
    public void release() {
        super.release();

    }


    @Override
    public void onTransitionEnd() {
        super.onTransitionEnd();
        // Reported after the base class has finished the transition.
        StatisticReporter.reportEvent20310_0004();
    }


    /**
     * 显示滤镜列表
     */
    public void showFilterLayout() {
        filterVisible = true;
        filterLayout.setSwipeConfig(filterVisible, () -> {
        });
    }

    FilterSession createGpuFilter() {
        // A null provider yields a null session.
        return filterProvider != null ? filterProvider.createFilter() : null;
    }


    /**
     * 重新应用当前滤镜。
     */
    public void reapplyCurrentFilter() {
        if (getCurrentItem() != null) {
            // Replays the current item at full blend with no second path.
            applyTransition(getCurrentItem().effectPath, null, 1.0f, false);
        }
    }


    /**
     * 设置滤镜
     *
     * @param item 滤镜
     */
    public void setFilter(LocalEffectItem item) {
        // A null item is ignored.
        if (item == null) {
            return;
        }
        if (gpuFilter == null || recordModel == null) {
            //暂存滤镜，待滤镜可用时再应用
            selectedItem = item;
            paramValues[0] = item.effectPath;
            paramValues[1] = null;
            scale = 1f;
            enabled = false;
            return;
        }
        // Unlike applyEffect, this always applies, even when the item is already current.
        selectItem(item);
        applyTransition(item.effectPath, null, 1.0f, false);
        recordModel.mFilterName = item.info.name;
        selectedItem = null;
        KLog.c("RecordFilterPresenter", "setFilter==" + item.info.name);
    }


    @Override
    public void applyEffect(final LocalEffectItem item) {
        // Returns early when the current item has no info or shares the item's id, so tapping the
        // active filter again does nothing.
        if (getCurrentItem() != null && getCurrentItem() != null &&
                (getCurrentItem().info == null ||
                getCurrentItem().info.id == item.info.id)) {
            return;
        }
        if (gpuFilter == null || recordModel == null) {
            selectedItem = item;
            paramValues[0] = item.effectPath;
            paramValues[1] = null;
            scale = 1f;
            enabled = false;
            return;
        }
        selectItem(item);
        applyTransition(item.effectPath, null, 1.0f, false);
        recordModel.mFilterName = item.info.name;
        selectedItem = null;
        KLog.c("RecordFilterPresenter", "setFilter==" + item.info.name);
    }

    @Override
    public void applyEffectPair(LocalEffectItem effectItem, LocalEffectItem nextEffectItem) {
        // Name source: recordModel.mFilterName, or else the front-camera preference (default
        // true), which picks the front or back display name stored by FilterModel.
        String recordFilterName;
        if (recordModel != null) {
            recordFilterName = recordModel.mFilterName;
        } else {
            boolean isFrontCamera = CommonPref.instance().getBoolean("pref_camera_front_state"
                    , true);
            recordFilterName = isFrontCamera ? VideoRecordConstants.videoPath : VideoRecordConstants.coverPath;
        }

        // An empty name, or one matching the front filter, applies effectItem; a name matching the
        // back filter applies nextEffectItem; any other name applies effectItem.
        if (TextUtils.isEmpty(recordFilterName)) {
            if (effectItem != null) {
                applyEffect(effectItem);
            }
        } else {
            if (VideoRecordConstants.videoPath.equalsIgnoreCase(recordFilterName)) {
                if (effectItem != null) {
                    applyEffect(effectItem);
                }
            } else if (VideoRecordConstants.coverPath.equalsIgnoreCase(recordFilterName)) {
                if (nextEffectItem != null) {
                    // The null check is on nextEffectItem, the item applied here.
                    applyEffect(nextEffectItem);
                }
            } else {
                if (effectItem != null) {
                    applyEffect(effectItem);
                }
            }
        }
    }

    @Override
    public void applyProgress(float progress) {
        // A repeated value is ignored; otherwise the value is clamped to [0, 1], so 1.3 becomes 1
        // and -0.2 becomes 0.
        if (initialScale == progress) {
            return;
        }
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        initialScale = progress;
        // Replays the stored paths and blend with the new intensity; a clamped 0 removes the
        // session filter.
        applyTransition(paramValues[0], paramValues[1], scale, enabled);
    }

    @Override
    public void setTouchListener(final View.OnTouchListener listener) {
        // Touches go to the FocusComponent that recordModel's component manager returns, and are
        // left unhandled when there is no recordModel or component.
        super.setTouchListener((view, event) -> {
            if (recordModel == null) {
                return false;
            }
            FocusComponent mFocusComponent = (FocusComponent) recordModel.recordComponentManager.getComponent
                    ("FocusComponent");
            if (mFocusComponent != null) {
                return mFocusComponent.onTouchEvent(event);
            }
            return false;
        });
    }

    /**
     * The caller's listener is handed to the layout along with the hidden state.
     */
    public void hideLayout(VideoFilterLayout.SwipeFinishListener swipeFinishListener) {
        filterVisible = false;
        filterLayout.setSwipeConfig(filterVisible, swipeFinishListener);
    }

}
