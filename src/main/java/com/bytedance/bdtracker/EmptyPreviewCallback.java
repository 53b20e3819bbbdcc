/*
 * Camera preview callback that ignores every frame; its static initializer creates one instance.
 */
package com.bytedance.bdtracker;

import android.hardware.Camera;

final class EmptyPreviewCallback implements Camera.PreviewCallback {

    static {
        new EmptyPreviewCallback();
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
    }
}
