/*
 * Callback contract that reports a start, a success with a source and destination value, or a
 * failure.
 */
package com.bytedance.bdtracker;

public interface CompressCallback<SRC, DEST> {

    void onStart();

    void onSuccess(SRC src, DEST dest);

    void onError(Throwable throwable);
}
