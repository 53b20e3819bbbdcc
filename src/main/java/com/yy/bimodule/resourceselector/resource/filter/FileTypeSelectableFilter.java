/*
 * Restricts selection by path suffix. isEnable tests the path against the suffix array, acting as
 * an allow list for op 1 and a block list otherwise. selectable accepts when isEnable does;
 * otherwise it shows a toast naming the suffixes and returns false. Previously selected items are
 * ignored.
 */
package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;
import android.widget.Toast;

import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.Arrays;
import java.util.List;

/**
 * 文件类型过滤器
 */

public final class FileTypeSelectableFilter extends SelectableFilter {
    private @Op.OpType
    int op;
    private String[] fileType;

    /**
     * 构造函数
     *
     * @param op       运算符 {@link Op}
     * @param fileType 文件类型后缀名数组（比如".jpg"）
     */
    public FileTypeSelectableFilter(@Op.OpType int op, String... fileType) {
        this.op = op;
        this.fileType = fileType;
    }

    @Override
    public boolean isEnable(LocalResource localResource) {
        if (op == 1) {
            boolean canMultiSelect = false;
            // The comparison is case-insensitive through lowercasing. A null path fails every
            // suffix, so it is refused under op 1 and accepted under any other op; an empty suffix
            // array refuses all items under op 1.
            for (String type : fileType) {
                if (localResource.path != null && localResource.path.toLowerCase().endsWith(type.toLowerCase())) {
                    canMultiSelect = true;
                    break;
                }
            }
            return canMultiSelect;
        } else {
            boolean canMultiSelect = true;
            for (String type : fileType) {
                if (localResource.path != null && localResource.path.toLowerCase().endsWith(type.toLowerCase())) {
                    canMultiSelect = false;
                    break;
                }
            }
            return canMultiSelect;
        }
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selectedList, LocalResource currentItem) {
        if (isEnable(currentItem)) {
            return true;
        } else {
            // The toast appends the array as Arrays.toString renders it after a supported-types or
            // unsupported-types prefix; for example, suffixes .jpg and .png give "[.jpg, .png]".
            if (op == 1) {
                Toast.makeText(context, context.getString(R.string.rs_select_support) + Arrays.toString(fileType), Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(context, context.getString(R.string.rs_select_no_support) + Arrays.toString(fileType), Toast.LENGTH_SHORT)
                        .show();
            }
            return false;
        }
    }
}
