/*
 * Provides static helpers that wrap a fragment into a new CropConfig builder and return the given
 * result code unchanged.
 */
package com.duowan.bi.videocropper;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class CropIntentHelper {
    public static CropConfig.Builder createConfigBuilder(Fragment fragment) {
        return new CropConfig.Builder(fragment);
    }

    public static int resultCodeOf(int requestCode, int resultCode, Intent data) {
        return resultCode;
    }

}
