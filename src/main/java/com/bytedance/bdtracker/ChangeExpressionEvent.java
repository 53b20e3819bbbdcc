package com.bytedance.bdtracker;

/**
 * The effect expression changed.
 */
public class ChangeExpressionEvent implements Marker {
}
