package com.bytedance.bdtracker;

/**
 * The sticker being loaded was taken off the shelf.
 */
public class ExpressionUnderCarriageEvent implements Marker {
}
