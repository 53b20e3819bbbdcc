package com.dralavo.davinci.editor.segment;

/**
 * Receives two flags each time the segment editor reports a state change.
 */
public interface SegmentStateListener {

    void onStateChanged(boolean hasChanged, boolean hasContent);
}
