/*
 * Callback that receives an error code and a message text.
 */
package com.duowan.bi.net;

public interface ErrorCallback {
    void onError(int code, String message);
}
