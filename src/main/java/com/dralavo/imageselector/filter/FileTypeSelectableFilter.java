/*
 * Selection rule on a resource's path suffix, matched case-insensitively against the given list.
 * selectable adds a toast listing the suffixes when the test fails, and the already selected files
 * are not consulted.
 */
package com.dralavo.imageselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.dralavo.imageselector.R;
import com.dralavo.imageselector.loader.LocalResource;

import java.util.Arrays;
import java.util.List;

/**
 * 文件类型限制
 */
public final class FileTypeSelectableFilter extends SelectableFilter {
    private String[] fileType;
    private int op;

    public FileTypeSelectableFilter(@Op.OpType int op, String... fileType) {
        this.op = op;
        this.fileType = fileType;
    }

    @Override
    public boolean isEnable(LocalResource resource) {
        // op 1 works as an allow-list, true only when some suffix matches, so an empty list or a
        // null path is rejected. Other ops work as a deny-list: any match rejects, and a null path
        // passes.
        if(op == 1) {
            for (String ft : fileType) {
                String lowerPath = resource.path;
                if (lowerPath != null && lowerPath.toLowerCase().endsWith(ft.toLowerCase())) {
                    return true;
                }
            }
            return false;
        } else {
            for (String ft : fileType) {
                String lowerPath = resource.path;
                if (lowerPath != null && lowerPath.toLowerCase().endsWith(ft.toLowerCase())) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selected, LocalResource target) {
        if (isEnable(target)) {
            return true;
        }
        // The suffixes are appended with Arrays.toString; for example, {".jpg", ".png"} becomes
        // "[.jpg, .png]" after the supported or unsupported prefix.
        if(op == 1) {
            Toast.makeText(context, context.getString(R.string.rs_select_support)
                + Arrays.toString(fileType), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(R.string.rs_select_no_support)
                + Arrays.toString(fileType), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
