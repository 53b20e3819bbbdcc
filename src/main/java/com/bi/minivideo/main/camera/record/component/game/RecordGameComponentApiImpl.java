/*
 * Applies view-model requests to the effect entry button. Each call first resolves the entry
 * component from the owning RecordGameComponent through ensureExpressionEntry, and it returns
 * early, doing nothing, when that component is not yet available.
 */
package com.bi.minivideo.main.camera.record.component.game;

import com.bi.minivideo.main.camera.record.game.compoent.ExpressionEntryComponent;
import com.yy.mobile.util.log.MLog;

public class RecordGameComponentApiImpl implements RecordGameComponentApi {

    /**
     * The owning component passed in by createViewModel.
     */
    private RecordGameComponent component;
    /**
     * Cached after the first successful lookup and never cleared here.
     */
    private ExpressionEntryComponent mExpressionEntryView;

    public RecordGameComponentApiImpl(RecordGameComponent component) {
        this.component = component;
    }

    @Override
    public void enableExpressionBtn() {
        if (ensureExpressionEntry())
            return;
        mExpressionEntryView.setAlpha(1.0F);
        mExpressionEntryView.setClickable(true);
    }

    @Override
    public void setExpressionAlpha(int alpha) {
        if (ensureExpressionEntry())
            return;
        mExpressionEntryView.setVisibility(alpha);
    }

    /**
     * 返回 true 表示特效入口组件不可用
     */
    private boolean ensureExpressionEntry() {
        // A null lookup is not cached, so the next call tries again; the first non-null result is
        // kept for later calls.
        if (mExpressionEntryView == null) {
            mExpressionEntryView = component.getExpressionEntryComponent();
            if (mExpressionEntryView == null) {
                // The warning text mentions disableExpressionBtn for both callers.
                MLog.warn("RecordGameComponentApiImpl", "disableExpressionBtn mExpressionEntryView is null!");
                return true;
            }
        }
        return false;
    }
}
