/*
 * No-op ExposeCallback for callers that must pass a callback but want no status or progress
 * updates.
 */
package com.bi.minivideo.expose;

import android.os.Bundle;

public class EmptyExposeCallback implements ExposeCallback {

    @Override
    public void onStatus(int event, Bundle extras) {
    }

    @Override
    public void onProgress(int progress) {
    }
}
