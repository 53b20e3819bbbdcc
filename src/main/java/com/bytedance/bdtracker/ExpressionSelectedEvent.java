/*
 * Immutable event that carries the on/off flag and the expression's extra info in public final
 * fields set by the constructor.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.expression.ExpressionExtInfo;

/**
 * An expression was switched on (selected true) or off.
 */
public class ExpressionSelectedEvent implements Marker {
    public final boolean selected;
    public final ExpressionExtInfo extInfo;

    public ExpressionSelectedEvent(boolean selected, ExpressionExtInfo extInfo) {
        this.selected = selected;
        this.extInfo = extInfo;
    }
}
