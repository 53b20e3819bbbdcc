/*
 * Mutable event whose extInfo is a public field that the sender fills.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.expression.ExpressionExtInfo;

/**
 * An expression item was selected.
 */
public class ExpressionItemSelectEvent implements Marker {
    public ExpressionExtInfo extInfo;
}
