/*
 * Stand-in for the recorder SDK's record-info listener (minified name l in
 * com.zalsaza.api.videorecord), which can't be had here: d(type, value) passes an info value of
 * the given type from the recorder.
 */
package com.zalsaza.api.videorecord;

public interface l {
    void d(int type, int value);
}
