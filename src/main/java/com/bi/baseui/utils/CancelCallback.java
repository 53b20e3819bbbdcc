package com.bi.baseui.utils;

/**
 * Callback that is run when a request is cancelled.
 */
public interface CancelCallback {
    void onCancel();
}
