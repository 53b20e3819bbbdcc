/*
 * A single-method listener; implementers get each offset as a plain int.
 */
package com.bytedance.bdtracker;

/**
 * A page that follows the vertical offset of the app bar above it (the edit and result screens
 * pass each offset change, and 0 on a tab switch).
 */
public interface AppBarOffsetListener {
    void onScroll(int verticalOffset);
}
