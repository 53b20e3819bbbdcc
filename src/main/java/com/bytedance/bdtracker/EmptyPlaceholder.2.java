package com.bytedance.bdtracker;

/**
 * Declares no members and holds no state.
 */
public final class EmptyPlaceholder {
}
