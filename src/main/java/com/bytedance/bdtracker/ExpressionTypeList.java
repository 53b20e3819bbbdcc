/*
 * Marker-typed holder for a list of ExpressionTypeInfo. getItems returns the very list passed in,
 * so changes to it are shared.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.expression.ExpressionTypeInfo;

import java.util.ArrayList;

public final class ExpressionTypeList implements Marker {
    private final ArrayList<ExpressionTypeInfo> items;

    public ExpressionTypeList(ArrayList<ExpressionTypeInfo> items) {
        this.items = items;
    }

    public ArrayList<ExpressionTypeInfo> getItems() {
        return items;
    }
}
