/*
 * Restricts which media can be picked by duration. isEnable applies the same op-based comparison
 * as the display filter, and selectable calls it: it returns true directly, or shows a short toast
 * with the localized limit and then returns false. The list of already selected items is not
 * consulted.
 */
package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.bdtracker.FormatUtils;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.List;

/**
 * 媒体文件时长限制过滤器
 */

public final class DurationSelectableFilter extends SelectableFilter {

    private @Op.OpType
    int op;
    private long durationMs;

    /**
     * 构造函数
     *
     * @param op         运算符 {@link Op}
     * @param durationMs 大于小于该时长的媒体都不能被选
     */
    public DurationSelectableFilter(@Op.OpType int op, long durationMs) {
        this.op = op;
        this.durationMs = durationMs;
    }

    @Override
    public boolean isEnable(LocalResource localResource) {
        // op 1 allows durations at most the limit; every other op allows only durations strictly
        // above it, so an item exactly at the limit passes only under op 1.
        if (op == 1) {
            return localResource.durationMs <= durationMs;
        } else {
            return localResource.durationMs > durationMs;
        }
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selectedList, LocalResource currentItem) {
        if (isEnable(currentItem)) {
            return true;
        } else {
            // The toast uses the max-limit text for op 1 and the min-limit text otherwise,
            // followed by the formatted limit.
            if (op == 1) {
                Toast.makeText(context, context.getString(R.string.rs_select_max_limit) + FormatUtils.formatDurationLocalized(context, durationMs), Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(context, context.getString(R.string.rs_select_min_limit) + FormatUtils.formatDurationLocalized(context, durationMs), Toast.LENGTH_SHORT)
                        .show();
            }
            return false;
        }
    }
}
