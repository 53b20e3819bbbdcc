package com.bytedance.bdtracker;

/**
 * Declares no fields or methods.
 */
public class PlaceholderBean {
}
