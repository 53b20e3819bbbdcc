/*
 * A music source: opens a picker for a request code and reads its result back.
 */
package com.yy.flowimage.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public interface IMusicSrc {
    void launchPicker(Activity activity, RequestInfo request, int requestCode);

    /**
     * May return null, for example when the data holds no usable result.
     */
    @Nullable
    ResultInfo parseResult(int requestCode, Intent data);

    class RequestInfo {
        public Parcelable musicParcelable;
    }

    class ResultInfo {
        public Parcelable musicParcelable;
        public String musicPath;
    }
}
