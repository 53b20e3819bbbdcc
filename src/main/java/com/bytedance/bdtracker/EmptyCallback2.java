package com.bytedance.bdtracker;

/**
 * No-op implementation.
 */
public final class EmptyCallback2 implements Callback2 {
}
