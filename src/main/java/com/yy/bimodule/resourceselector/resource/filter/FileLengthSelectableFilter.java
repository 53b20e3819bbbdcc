/*
 * Restricts selection by a single file's length. isEnable checks the length against the limit in
 * the op's direction, and selectable uses that result: on rejection it shows a toast with the
 * formatted limit and returns false. Already selected items play no part.
 */
package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.bdtracker.FormatUtils;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.List;

/**
 * 文件大小限制过滤器
 */

public final class FileLengthSelectableFilter extends SelectableFilter {
    private @Op.OpType
    int op;
    private long limitFileLength;

    /**
     * 构造函数
     *
     * @param op              运算符 {@link Op}
     * @param limitFileLength 大于小于该大小的媒体都不能被选
     */
    public FileLengthSelectableFilter(@Op.OpType int op, long limitFileLength) {
        this.op = op;
        this.limitFileLength = limitFileLength;
    }

    @Override
    public boolean isEnable(LocalResource localResource) {
        // op 1 admits lengths at most the limit; all other op values admit only lengths strictly
        // greater than it.
        if (op == 1) {
            return localResource.fileLength <= limitFileLength;
        } else {
            return localResource.fileLength > limitFileLength;
        }
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selectedList, LocalResource currentItem) {
        if (isEnable(currentItem)) {
            return true;
        } else {
            // Only op 1 and op 2 have messages; a rejected item under any other op value returns
            // false without a toast.
            if (op == 1) {
                Toast.makeText(context, context.getString(R.string.rs_select_max_limit) + FormatUtils.formatFileSize(limitFileLength), Toast.LENGTH_SHORT)
                        .show();
            } else if (op == 2) {
                Toast.makeText(context, context.getString(R.string.rs_select_min_limit) + FormatUtils.formatFileSize(limitFileLength), Toast.LENGTH_SHORT)
                        .show();
            }
            return false;
        }
    }
}
