/*
 * Deprecated adapter row that pairs two MaterialItems for a two-column list. convertData groups a
 * flat list two by two into rows and convertToMaterialItems flattens rows back. getItemType tells
 * the list adapter whether the row's first or second item is an external ad of type 2.
 */
package com.duowan.bi.entity;

import com.bi.basesdk.pojo.MaterialItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.duowan.bi.utils.CommentUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ToolMainRowItem implements MultiItemEntity, Serializable {

    public MaterialItem mItemOne;
    public MaterialItem mItemTwo;

    public ToolMainRowItem() {

    }

    public static final int TOOL_MATERIAL_DEFAULT = 1;
    public static final int TOOL_MATERIAL_GDT_AD_ONE = 2;
    public static final int TOOL_MATERIAL_GDT_AD_TWO = 3;

    /**
     * An ad layout is chosen only when both slots are filled; a row with a null slot gets the
     * default type even if its one item is an ad. When both items qualify, the first wins and the
     * result is TOOL_MATERIAL_GDT_AD_ONE.
     */
    @Override
    public int getItemType() {
        //广点通广告每个item只会有一个广告
        if (mItemOne != null && mItemTwo != null) {
            if (CommentUtils.isExternalAdType2(mItemOne)) {
                return TOOL_MATERIAL_GDT_AD_ONE;
            }
            else if (CommentUtils.isExternalAdType2(mItemTwo)) {
                return TOOL_MATERIAL_GDT_AD_TWO;
            }
        }
        return TOOL_MATERIAL_DEFAULT;
    }


    /**
     * A null input gives an empty list. Each row takes one element and its successor, so five
     * items give three rows and the last row has mItemTwo null.
     */
    public static List<ToolMainRowItem> convertData(List<MaterialItem> input) {
        ArrayList<ToolMainRowItem> output = new ArrayList<>();

        if (input != null) {
            for (int i = 0; i < input.size(); i++) {
                // 每两个素材组成一行
                if (input.get(i) instanceof MaterialItem) {
                    ToolMainRowItem item = new ToolMainRowItem();
                    item.mItemOne = input.get(i);
                    // The pre-increment consumes the next element even when it is null. For
                    // example, [a, null, b] becomes rows (a, null) and (b, null).
                    if (++i < input.size()) {
                        if (input.get(i) instanceof MaterialItem) {
                            item.mItemTwo = input.get(i);
                        }
                    }
                    output.add(item);
                }
            }
        }

        return output;
    }

    /**
     * A null input gives an empty list, and null slots are dropped. Running convertData and then
     * this method returns the non-null items in their original order.
     */
    public static ArrayList<MaterialItem> convertToMaterialItems (List<ToolMainRowItem> externalItems) {
        ArrayList<MaterialItem> output = new ArrayList<>();
        if (externalItems != null) {
            for (int i = 0; i < externalItems.size(); i++) {
                if (externalItems.get(i).mItemOne != null) {
                    output.add(externalItems.get(i).mItemOne);
                }
                if (externalItems.get(i).mItemTwo != null) {
                    output.add(externalItems.get(i).mItemTwo);
                }
            }
        }
        return output;
    }
}
