package com.bytedance.bdtracker;

/**
 * Has no members.
 * Declares no members and holds no state.
 */
public class EmptyPlaceholder {
}
