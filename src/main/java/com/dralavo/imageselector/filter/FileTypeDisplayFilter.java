/*
 * Keeps resources by the end of their path, compared case-insensitively with each given suffix. op
 * 1 keeps paths ending in any suffix, and any other op keeps paths ending in none. For example,
 * ".JPG" matches "a.jpg".
 */
package com.dralavo.imageselector.filter;

import com.dralavo.imageselector.loader.LocalResource;

public final class FileTypeDisplayFilter extends DisplayFilter {
    private String[] fileType;
    private int op;

    public FileTypeDisplayFilter(@Op.OpType int op, String... fileType) {
        this.op = op;
        this.fileType = fileType;
    }

    @Override
    public boolean display(LocalResource resource) {
        if(op == 1) {
            for (String ft : fileType) {
                // A null path never matches, so it is dropped under op 1 and kept under other ops;
                // an empty suffix list drops everything under op 1.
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
}
