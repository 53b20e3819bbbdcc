/*
 * Stand-in for the recorder SDK's error listener (minified name b in com.zalsaza.api.videorecord),
 * which can't be had here: told of a recording error with its code and message.
 */
package com.zalsaza.api.videorecord;

public interface b {
    void onVideoRecordError(int errorCode, String message);
}
