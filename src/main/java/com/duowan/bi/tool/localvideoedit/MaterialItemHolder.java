/*
 * Mutable holder for an optional MaterialItem and an int flag; the flag has a getter but nothing
 * in this class assigns it, so it stays 0.
 */
package com.duowan.bi.tool.localvideoedit;

import com.bi.basesdk.pojo.MaterialItem;

import javax.annotation.Nullable;

public class MaterialItemHolder {

    @Nullable
    private MaterialItem item;
    private int flag;

    @Nullable
    public MaterialItem getItem() {
        return item;
    }

    public int getFlag() {
        return flag;
    }

    public void setItem(@Nullable MaterialItem item) {
        this.item = item;
    }
}
