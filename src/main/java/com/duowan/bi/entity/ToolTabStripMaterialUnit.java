/*
 * Serializable tab-strip material unit that presents its id, type, name, image and action link
 * through the IData interface, plus a settable item id. cateType passes biType through unchanged
 * and imgDesc returns the name. The icon, keyword and subscript methods return fixed 0 or null
 * values.
 */
package com.duowan.bi.entity;

import com.bi.basesdk.pojo.IData;

import java.io.Serializable;
import java.util.List;

public class ToolTabStripMaterialUnit implements Serializable, IData {

    String biId;
    String sActionUrl;
    String biType;
    String biName;
    String biImg;
    int itemId;

    @Override
    public String actionUrl() {
        return sActionUrl;
    }

    @Override
    public String cateType() {
        return biType;
    }

    @Override
    public String imgUrl() {
        return biImg;
    }

    @Override
    public String imgDesc() {
        return biName;
    }

    @Override
    public int iconType() {
        return 0;
    }

    @Override
    public String iconUrl() {
        return null;
    }

    @Override
    public List<String> keywords() {
        return null;
    }

    @Override
    public int subscript() {
        return 0;
    }

    /**
     * Returns the same value as actionUrl(), under a field-style getter name.
     */
    public String getsActionUrl() {
        return sActionUrl;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}
