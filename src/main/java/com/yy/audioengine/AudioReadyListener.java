/*
 * Single-method listener, called with no arguments to signal readiness.
 */
package com.yy.audioengine;

public interface AudioReadyListener {
    void onReady();
}
