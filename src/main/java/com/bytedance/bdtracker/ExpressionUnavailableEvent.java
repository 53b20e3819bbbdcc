package com.bytedance.bdtracker;

/**
 * The game list could not be loaded.
 */
public class ExpressionUnavailableEvent implements Marker {
}
