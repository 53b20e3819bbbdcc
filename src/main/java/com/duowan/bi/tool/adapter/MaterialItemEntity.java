/*
 * Entry for a multi-type adapter whose view type is the itemType field.
 */
package com.duowan.bi.tool.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MaterialItemEntity implements MultiItemEntity {

    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }
}
