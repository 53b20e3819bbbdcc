package com.bytedance.bdtracker;

/**
 * The selected expression was cleared.
 */
public class ExpressionClearEvent implements Marker {
}
