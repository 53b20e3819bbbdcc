/*
 * Listener contract with two no-argument notifications, one for start and one for stop.
 */
package com.yy.audioengine;

public interface AudioCallback {
    void onStart();

    void onStop();
}
