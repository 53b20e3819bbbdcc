/*
 * Immutable Marker event; the expression type is fixed at construction and read through
 * getExpressionType(), so listeners can tell which kind was cancelled.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;

/**
 * The expression of a type was cancelled (no item selected).
 */
public class CancelExpressionEvent implements Marker {
    private final GroupExpandJson.ExpressionType expressionType;

    public CancelExpressionEvent(GroupExpandJson.ExpressionType expressionType) {
        this.expressionType = expressionType;
    }

    public GroupExpandJson.ExpressionType getExpressionType() {
        return expressionType;
    }
}
