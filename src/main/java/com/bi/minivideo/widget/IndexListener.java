/*
 * Contract that receives integer state changes and offset changes.
 */
package com.bi.minivideo.widget;

public interface IndexListener {
    void onStateChanged(int state);
    void onOffsetChanged(int state);
}
