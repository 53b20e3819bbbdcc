package com.bytedance.bdtracker;

/**
 * Base of bitmap resource transformations (BitmapResourceWrapper).
 */
public class BaseTransformation {
}
