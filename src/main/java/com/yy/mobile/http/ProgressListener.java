/*
 * Callback that receives transfer progress as ProgressInfo values.
 */
package com.yy.mobile.http;

public interface ProgressListener {
    void onProgress(ProgressInfo info);
}
