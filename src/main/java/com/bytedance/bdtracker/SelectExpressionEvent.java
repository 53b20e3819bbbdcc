/*
 * Message that carries the selected expression's extra info to subscribers.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.expression.ExpressionExtInfo;

/**
 * An expression was selected for the game view.
 */
public class SelectExpressionEvent implements Marker {
    public ExpressionExtInfo extInfo;
}
