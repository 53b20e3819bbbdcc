/*
 * Callback contract for completion, and for progress given as duration then current position.
 */
package com.yy.audioengine;

public interface AudioStateCallback {
    public void onComplete();

    void onStateProgress(long duration, long currentPos);
}
