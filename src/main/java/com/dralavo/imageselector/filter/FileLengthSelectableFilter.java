/*
 * Selection rule on a single resource's fileLength in bytes. isEnable performs the test, and
 * selectable shows a toast with the formatted limit when it fails; other selected files play no
 * part.
 */
package com.dralavo.imageselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.bdtracker.FormatUtils;
import com.dralavo.imageselector.R;
import com.dralavo.imageselector.loader.LocalResource;

import java.util.List;

/**
 * 单个文件大小选择限制
 */
public final class FileLengthSelectableFilter extends SelectableFilter {
    private int op;
    private long limitFileLength;

    /**
     * @param limitFileLength 单位字节，例如2M=2048 * 1024
     */
    public FileLengthSelectableFilter(@Op.OpType int op, long limitFileLength) {
        this.op = op;
        this.limitFileLength = limitFileLength;
    }

    @Override
    public boolean isEnable(LocalResource resource) {
        // op 1 means at most the limit; every other op means strictly above it.
        if(op == 1) {
            return resource.fileLength <= limitFileLength;
        } else {
            return resource.fileLength > limitFileLength;
        }
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selected, LocalResource target) {
        if (isEnable(target)) {
            return true;
        }
        // Only op 1 and op 2 produce a message; for any other op, a rejected target returns false
        // with no toast.
        if(op == 1) {
            Toast.makeText(context, context.getString(R.string.rs_select_max_limit)
                + FormatUtils.formatFileSize(limitFileLength), Toast.LENGTH_SHORT).show();
        } else if(op == 2) {
            Toast.makeText(context, context.getString(R.string.rs_select_min_limit)
                + FormatUtils.formatFileSize(limitFileLength), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
