package com.bytedance.bdtracker;

/**
 * No-op implementation.
 * Has no members and adds nothing to Callback2.
 */
public final class EmptyCallback2 implements Callback2 {
}
