package com.bytedance.bdtracker;

/**
 * Has no members and adds nothing to Callback2.
 */
public final class EmptyCallback2 implements Callback2 {
}
