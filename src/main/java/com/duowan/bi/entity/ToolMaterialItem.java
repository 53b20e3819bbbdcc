/*
 * Wraps one MaterialItem as an adapter entity for the material-library home list and tags it with
 * a layout type. The two static converters wrap a MaterialItem list and unwrap it again; each
 * returns null for null input and drops null items.
 */
package com.duowan.bi.entity;

import com.bi.basesdk.pojo.MaterialItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 素材库首页 type = 1 ( 默认类型 ) , type = 2 (广点通广告样式)
public class ToolMaterialItem implements MultiItemEntity, Serializable {

    private MaterialItem materialItem;

    public ToolMaterialItem(MaterialItem materialItem) {
        this.materialItem = materialItem;
    }

    public MaterialItem getMaterialItem() {
        return materialItem;
    }

    /**
     * Returns 2 only when bi_cate_type equals "external_ad" and external_ad_type is 2. Any other
     * case returns 1, including a null item; for example, an external_ad item with type 1 gets the
     * default layout.
     */
    @Override
    public int getItemType() {
        int ret = 1;
        if (materialItem != null) {
            if ( "external_ad".equals(materialItem.bi_cate_type) ) {
                if (2 == materialItem.external_ad_type) {
                    ret = 2;
                } else {
                    ret = 1;
                }
            } else {
                ret = 1;
            }
        }

        return ret;
    }

    /**
     * These constants equal the literals 1 and 2 that getItemType returns.
     */
    public final static int TOOL_MATERIAL_DEFAULT = 1;
    public final static int TOOL_MATERIAL_GDT_AD = 2;

    public static ArrayList<ToolMaterialItem> convertToToolMaterialItemList (List<MaterialItem> materialItems ) {
        if (materialItems != null) {
            ArrayList<ToolMaterialItem> toolMaterialItems = new ArrayList<ToolMaterialItem>();
            for (MaterialItem materialItem : materialItems) {
                if (materialItem != null) {
                    toolMaterialItems.add(new ToolMaterialItem(materialItem));
                }
            }
            return toolMaterialItems;
        } else {
            return null;
        }
    }


    /**
     * Every element of the list must be non-null, since each one is dereferenced. Wrappers whose
     * MaterialItem is null are skipped.
     */
    public static ArrayList<MaterialItem> convertToMaterialItemList (List<ToolMaterialItem> tooltemItems) {
        if (tooltemItems != null) {
            ArrayList<MaterialItem> materialItems = new ArrayList<>();
            for (ToolMaterialItem tooltemItem: tooltemItems) {
                MaterialItem materialItem = tooltemItem.getMaterialItem();
                if (materialItem != null) {
                    materialItems.add(materialItem);
                }
            }
            return materialItems;
        } else {
            return null;
        }
    }

}
