/*
 * Callback reporting one of two outcomes, onSuccess or onFailure, with no data.
 */
package com.bi.minivideo.camera;

public interface ResultCallback {

    void onSuccess();

    void onFailure();
}
