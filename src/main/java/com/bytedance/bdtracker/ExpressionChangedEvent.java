/*
 * Immutable event: both fields are public and final and set only by the constructor, so receivers
 * read them directly without getters.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;

/**
 * The current expression changed: its operation type and kind.
 */
public class ExpressionChangedEvent implements Marker {
    public final String operationType;
    public final GroupExpandJson.ExpressionType expressionType;

    public ExpressionChangedEvent(String operationType, GroupExpandJson.ExpressionType expressionType) {
        this.operationType = operationType;
        this.expressionType = expressionType;
    }
}
