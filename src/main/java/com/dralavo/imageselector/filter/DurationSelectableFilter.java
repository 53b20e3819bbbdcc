/*
 * Selection rule comparing a resource's durationMs with a fixed limit. isEnable performs the test,
 * and selectable adds a toast when the test fails.
 */
package com.dralavo.imageselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.bdtracker.FormatUtils;
import com.dralavo.imageselector.R;
import com.dralavo.imageselector.loader.LocalResource;

import java.util.List;

public final class DurationSelectableFilter extends SelectableFilter {
    private int op;
    private long durationMs;

    public DurationSelectableFilter(@Op.OpType int op, long durationMs) {
        this.op = op;
        this.durationMs = durationMs;
    }

    @Override
    public boolean isEnable(LocalResource resource) {
        // op 1 allows durations up to and including the limit; any other op requires strictly
        // more.
        if(op == 1) {
            return resource.durationMs <= durationMs;
        } else {
            return resource.durationMs > durationMs;
        }
    }


    @Override
    public boolean selectable(Context context, List<LocalResource> selected, LocalResource target) {
        if (isEnable(target)) {
            return true;
        }
        // Any op other than 1 gets the min-limit text, matching the else branch of isEnable; the
        // localized limit is appended.
        if(op == 1) {
            Toast.makeText(context, context.getString(R.string.rs_select_max_limit)
                + FormatUtils.formatDurationLocalized(context, durationMs), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(R.string.rs_select_min_limit)
                + FormatUtils.formatDurationLocalized(context, durationMs), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
