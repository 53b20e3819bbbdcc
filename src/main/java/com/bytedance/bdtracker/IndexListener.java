/*
 * Callback pair reporting when an index of a given type is selected and later released.
 */
package com.bytedance.bdtracker;

public interface IndexListener {
    void onIndexSelected(int type);

    void onIndexReleased(int type);
}
