/*
 * Caps the combined byte size of the current selection plus the target. isEnable always allows, so
 * only selectable enforces the cap and shows a toast with the formatted limit on rejection.
 */
package com.dralavo.imageselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.bdtracker.FormatUtils;
import com.dralavo.imageselector.R;
import com.dralavo.imageselector.loader.LocalResource;

import java.util.List;

/**
 * 文件总大小不超过最大限制
 */
public final class TotalFileLengthSelectableFilter extends SelectableFilter {
    private long limitTotalFileLength;

    /**
     * 限制选择文件的总大小，如果总大小超过这个值，将触发“选择文件超过最大限制”
     *
     * @param limitTotalFileLength 单位字节，例如2M=2048 * 1024
     */
    public TotalFileLengthSelectableFilter(long limitTotalFileLength) {
        this.limitTotalFileLength = limitTotalFileLength;
    }

    @Override
    public boolean isEnable(LocalResource resource) {
        return true;  // 这个过滤器不做选择，只做是否可选择
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selected, LocalResource target) {
        boolean filtered = true;
        if (selected != null && selected.size() > 0) {  // 选择了多个
            // Starting from the target makes its size count together with every already selected
            // file.
            long totalLength = target.fileLength;
            for (LocalResource medium : selected) {
                totalLength += medium.fileLength;
            }
            // Example: selected files of 1500 and 600 bytes plus a 500-byte target total 2600,
            // which exceeds a 2500 limit, so the toast is shown.
            filtered = totalLength <= limitTotalFileLength;
        } else {  // 选择1个
            // With nothing selected, the target alone must fit; a size equal to the limit passes.
            filtered = target.fileLength <= limitTotalFileLength;
        }
        if (filtered) {
            return true;
        }
        Toast.makeText(context, context.getString(R.string.rs_select_file_size_limit_tips) + FormatUtils.formatFileSize(limitTotalFileLength),
            Toast.LENGTH_SHORT).show();
        return false;
    }
}
