package com.bytedance.bdtracker;

/**
 * The sticker being loaded was removed.
 */
public class ExpressionRemovedEvent implements Marker {
}
