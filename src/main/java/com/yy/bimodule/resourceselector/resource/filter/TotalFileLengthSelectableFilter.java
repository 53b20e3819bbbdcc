/*
 * Caps the combined file length of a selection. selectable adds the candidate's length to that of
 * every already selected item and, when the sum exceeds the cap, shows a toast with the formatted
 * cap and returns false. isEnable always allows, so items are never disabled up front.
 */
package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.bdtracker.FormatUtils;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.List;

/**
 * 总文件大小限制过滤器
 */

public final class TotalFileLengthSelectableFilter extends SelectableFilter {
    private long limitTotalFileLength;

    /**
     * 构造函数
     *
     * @param limitTotalFileLength 文件总大小大于该限制将无法选择
     */
    public TotalFileLengthSelectableFilter(long limitTotalFileLength) {
        this.limitTotalFileLength = limitTotalFileLength;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selectedList, LocalResource currentItem) {
        boolean canSelect = false;
        if (selectedList != null && selectedList.size() > 0) {
            // Example with a cap of 100: selected items of 40 and 30 plus a candidate of 20 sum to
            // 90 and pass; a candidate of 40 sums to 110 and fails.
            long fileLengthSum = currentItem.fileLength;
            for (LocalResource localItem : selectedList) {
                fileLengthSum = fileLengthSum + localItem.fileLength;
            }
            canSelect = fileLengthSum <= limitTotalFileLength;
        } else if (currentItem.fileLength <= limitTotalFileLength) {
            canSelect = true;
        }
        if (canSelect) {
            return true;
        } else {
            Toast.makeText(context, context.getString(R.string.rs_select_file_size_limit_tips) + FormatUtils.formatFileSize(limitTotalFileLength), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public boolean isEnable(LocalResource localResource) {
        return true;
    }
}
