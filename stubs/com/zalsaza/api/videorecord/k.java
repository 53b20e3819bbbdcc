/*
 * Stand-in for the recorder SDK's record listener (minified name k in com.zalsaza.api.videorecord;
 * the same listener that other callers name VideoRecordListener), which can't be had here:
 * progress of the take, and whether starting and stopping a take worked.
 */
package com.zalsaza.api.videorecord;

public interface k {
    void onProgress(float progress);

    void onStart(boolean success);

    void onStop(boolean success);
}
