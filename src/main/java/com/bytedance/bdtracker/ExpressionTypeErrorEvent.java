package com.bytedance.bdtracker;

/**
 * Loading the expression types failed.
 */
public class ExpressionTypeErrorEvent implements Marker {
}
