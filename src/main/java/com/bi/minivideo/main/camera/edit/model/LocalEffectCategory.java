/*
 * Pairs an EffectCategory with its list of LocalEffectItem icons, which starts out empty.
 */
package com.bi.minivideo.main.camera.edit.model;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class LocalEffectCategory {

    public EffectCategory category;

    public List<LocalEffectItem> icons = new ArrayList<>();

    /**
     * Delegates to category, so category must be set before this is called.
     */
    public int getSelectedTabId() {
        return category.getSelectedTabId();
    }

    @Override
    public String toString() {
        return "LocalEffectCategory{" +
                "category=" + category +
                ", icons=" + icons +
                '}';
    }
}
