/*
 * Receives, in order, the current operation's editable and selected flags from the view.
 */
package com.yy.bi.videoeditor.segment;

public interface StateCallback {
    void onStateChanged(boolean active, boolean selected);
}
