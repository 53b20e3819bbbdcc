/*
 * Immutable Marker event with two public final fields set once in the constructor; either may be
 * null, since the constructor doesn't check them.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;

/**
 * A face sticker was cancelled: operationType is its operation type, expressionType the kind of expression.
 */
public class CancelFaceStickerEvent implements Marker {
    public final String operationType;
    public final GroupExpandJson.ExpressionType expressionType;

    public CancelFaceStickerEvent(String operationType, GroupExpandJson.ExpressionType expressionType) {
        this.operationType = operationType;
        this.expressionType = expressionType;
    }
}
