/*
 * Callback for completion and error events, plus a cancellation query and notice.
 */
package com.bi.baseapi.media;

public interface VideoEditCallback {

    void onComplete();

    void onError(VideoEditException e);

    boolean isCanceled();

    void onCancel();

}
