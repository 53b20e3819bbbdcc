/*
 * Callback that receives one stat event key per call.
 */
package com.yy.flowimage.api;

public interface StatListener {
    void onEvent(String key);
}
