/*
 * Stream callback: onData receives byte chunks, and onEnd signals that no more data follows.
 */
package com.bytedance.bdtracker;

public interface DataCallback {
    void onData(byte[] data);

    void onEnd();
}
