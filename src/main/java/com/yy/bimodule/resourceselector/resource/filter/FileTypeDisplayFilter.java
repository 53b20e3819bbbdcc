/*
 * Shows or hides a resource by its path suffix. op 1 treats the suffix array as an allow list, and
 * any other op treats it as a block list.
 */
package com.yy.bimodule.resourceselector.resource.filter;

import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

/**
 * 文件类型过滤器
 */

public final class FileTypeDisplayFilter extends DisplayFilter {
    private @Op.OpType
    int op;
    private String[] fileType;

    /**
     * 构造函数
     *
     * @param op       运算符 {@link Op}
     * @param fileType 文件类型后缀名数组（比如".jpg"）
     */
    public FileTypeDisplayFilter(@Op.OpType int op, String... fileType) {
        this.op = op;
        this.fileType = fileType;
    }

    @Override
    public boolean display(LocalResource localResource) {
        if (op == 1) {
            boolean isDisPlay = false;
            // Both sides are lowercased, so a path ending in ".JPG" matches ".jpg". A null path
            // never matches, so it is hidden here, and an empty suffix array hides everything.
            for (String type : fileType) {
                if (localResource.path != null && localResource.path.toLowerCase().endsWith(type.toLowerCase())) {
                    isDisPlay = true;
                    break;
                }
            }
            return isDisPlay;
        } else {
            boolean isDisPlay = true;
            // In the block-list case, a null path or an empty suffix array leaves the resource
            // shown.
            for (String type : fileType) {
                if (localResource.path != null && localResource.path.toLowerCase().endsWith(type.toLowerCase())) {
                    isDisPlay = false;
                    break;
                }
            }
            return isDisPlay;
        }
    }
}
