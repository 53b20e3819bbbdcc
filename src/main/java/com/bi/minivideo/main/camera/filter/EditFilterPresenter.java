/*
 * Drives the editor player's video filter. Picking an effect, blending two effects and changing
 * intensity all end in applyTransition or applyBlend. These push a shared parameter map to the
 * filter session taken from the edit context's player. After a change, the session's config string
 * is saved into the EditPrivate edit session on a background task, and the controller is marked
 * edited. filterId tracks the filter added to that session.
 */
package com.bi.minivideo.main.camera.filter;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.bi.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.bi.minivideo.main.camera.edit.model.EffectItem;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.opt.EditPrivate;
import com.zalsaza.gpuimagefilter.filter.e0;
import com.zalsaza.gpuimagefilter.utils.m;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.Map;

/**
 * video editing 的视频滤镜效果处理器
 */
public class EditFilterPresenter extends BaseFilterPresenter<e0> {

    /**
     * Null until the player exists; applyEffect retries the lookup through cancelTasks.
     */
    private e0 playerSession;
    private EffectApplierFragment editContext;
    /**
     * Starts at m.a. While it is m.a and intensity is non-zero, applyTransition replaces it with
     * the result of playerSession.a(10, "-1"); removing the filter puts m.a back.
     */
    private int filterId = m.a;
    /**
     * Reused across calls, so a push from applyBlend still carries the paths, flag and intensity
     * last put by applyTransition.
     */
    private Map<Integer, Object> filterParams = new ArrayMap<>();
    private EditPrivate editPrivate;

    public EditFilterPresenter(VideoFilterLayout viewLayout, EffectApplierFragment editContext) {
        super(viewLayout);
        this.editContext = editContext;
        this.editPrivate = editContext.getEffectController().getEditSession();
        this.playerSession = cancelTasks();
        applyPendingItem();
    }

    private void applyPendingItem() {
        if (selectedItem != null) {
            applyEffect(selectedItem);
        }
    }

    private void saveFilterConfig() {
        if (playerSession == null) {
            return;
        }
        // Runs off the calling thread, so initialScale is read when the task runs, not when it was
        // queued.
        YYTaskExecutor.execute(() -> {
            String config = playerSession.d();
            if (!TextUtils.isEmpty(config)) {
                editPrivate.mEffectConfigJson = config;
                editPrivate.filterIntensity = initialScale;
                MLog.debug("EditFilterPresenter", "Save Filter Config mFilterId=%s, Config:%s ", filterId, config);
                editContext.getEffectController().setEdited(true);
            }
        });
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    @Override
    void applyBlend(float startScale) {
        // Only the exact ends of a blend are saved: 1.0 names the left effect and 0.0 the right. A
        // value in between, such as 0.4, only updates key 32 below and is not persisted.
        if (startScale == 1.0f) {
            if (editPrivate != null) {
                editPrivate.effectName = leftName;
            }
            this.scale = startScale;
            saveFilterConfig();
        } else if (startScale == 0.0f) {
            if (editPrivate != null) {
                editPrivate.effectName = rightName;
            }
            this.scale = startScale;
            saveFilterConfig();
        }
        // 32: 混合比例
        filterParams.put(32, startScale);
        if (playerSession != null) {
            playerSession.b(filterId, filterParams);
        }
    }

    public void setIntensity(float intensity) {
        // Only stores the value; nothing reaches the player until the next applyTransition.
        this.initialScale = intensity;
    }

    @Override
    public void onTransitionEnd() {
        editContext.getEffectController().setEdited(true);
    }

    /**
     * Returns the player's video filter, or null when the context or its player is missing.
     */
    e0 cancelTasks() {
        e0 wrapper = null;
        if (editContext != null && editContext.getPlayer() != null) {
            wrapper = editContext.getPlayer().getVideoFilter();
        }
        return wrapper;
    }

    @Override
    public void applyTransition(String paramLeftVal, String paramRightVal, float paramScale, boolean enabled) {
        MLog.info("EditFilterPresenter", "setLuts leftPath=%s, rightPath=%s", paramLeftVal, paramRightVal);

        this.paramValues[0] = paramLeftVal;
        this.paramValues[1] = paramRightVal;
        this.scale = paramScale;
        this.enabled = enabled;

        if (playerSession == null) {
            tv.athena.klog.api.KLog.errorWithDetails("EditFilterPresenter", "setLuts error null == mPlayerFilterSessionWrapper", "");
            return;
        }
        // Locks on the session so adding, removing and updating the filter don't interleave across
        // threads.
        synchronized (playerSession) {
            // Zero intensity removes the filter instead of pushing a zero-strength one, and
            // EditPrivate then records m.a. Any non-zero value creates the filter if needed.
            if (initialScale == 0) {
                if (filterId != m.a) {
                    playerSession.a(filterId);
                    filterId = m.a;
                }
                if (editPrivate != null) {
                    editPrivate.mEditFilterId = filterId;
                }
            } else {
                if (filterId == m.a) {
                    filterId = playerSession.a(10, "-1");
                    if (editPrivate != null) {
                        editPrivate.mEditFilterId = filterId;
                    }
                }
                // Keys pushed: 1 the two paths, 32 the blend scale, 64 the enabled flag, 2 the
                // string map carrying intensity.
                stringParams.put("0:Intensity", initialScale);
                filterParams.put(1, paramValues);
                filterParams.put(32, scale);
                filterParams.put(64, enabled);
                filterParams.put(2, stringParams);
                MLog.debug("EditFilterPresenter", "mFilterId=%d, mFilterMap=%s", filterId, filterParams);
                playerSession.b(filterId, filterParams);
            }
        }
    }

    @Override
    public float getProgressValue() {
        return initialScale;
    }

    /**
     * @param item 需要使用的效果对象
     */
    @Override
    public void applyEffect(LocalEffectItem item) {
        LocalEffectItem currentItem = getCurrentItem();
        // Picking the item already current (matched by info id), or having a current item without
        // info, does nothing.
        if (currentItem != null) {
            if (currentItem == null) {
                return;
            }
            EffectItem info = currentItem.info;
            if (info == null || info.id == item.info.id) {
                return;
            }
        }
        if (playerSession == null) {
            playerSession = cancelTasks();
        }
        // With a session the item is applied alone at full scale. Without one it is only stored in
        // selectedItem and paramValues.
        if (playerSession != null) {
            applyTransition(item.effectPath, null, 1.0f, false);
            selectItem(item);
            this.editPrivate.effectName = item.info.name;
            saveFilterConfig();
            selectedItem = null;
            MLog.info("EditFilterPresenter", "directSetLuts Filter: %s", item.info.name);
        } else {
            selectedItem = item;
            this.paramValues[0] = item.effectPath;
            this.paramValues[1] = null;
            this.scale = 1.0f;
            this.enabled = false;
        }
    }

    @Override
    public void applyEffectPair(LocalEffectItem left, LocalEffectItem right) {
        // Only the left item is applied and logged.
        applyEffect(left);
        MLog.info("EditFilterPresenter", "directFilterSetLutsFrontOrBack Filter: %s", left);
    }

    @Override
    public void applyProgress(float intensity) {
        // Equality is checked before clamping. With a current 1.0, an input of 1.5 is clamped to
        // 1.0 and still re-pushed. An input of -0.2 becomes 0, which takes the removal branch.
        if (initialScale == intensity) {
            return;
        }
        if (intensity < 0.0f) {
            intensity = 0.0f;
        } else if (intensity > 1.0f) {
            intensity = 1.0f;
        }
        initialScale = intensity;
        applyTransition(paramValues[0], paramValues[1], scale, enabled);
        saveFilterConfig();
    }
}
