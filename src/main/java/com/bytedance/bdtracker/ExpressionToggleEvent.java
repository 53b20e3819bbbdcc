/*
 * Immutable event that pairs an expression with a flag telling whether it was turned on or off.
 * Both values are fixed at construction and exposed read-only.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.expression.ExpressionExtInfo;

public final class ExpressionToggleEvent implements Marker {

    private final boolean enabled;
    private final ExpressionExtInfo expression;

    public ExpressionToggleEvent(boolean enabled, ExpressionExtInfo expression) {
        this.enabled = enabled;
        this.expression = expression;
    }

    public ExpressionExtInfo getExpression() {
        return expression;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
