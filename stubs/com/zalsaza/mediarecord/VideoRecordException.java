/*
 * Stand-in for the recorder SDK's error (com.zalsaza.mediarecord), which can't be had here: thrown
 * by the recorder when it is used in a state that does not allow the call.
 */
package com.zalsaza.mediarecord;

public class VideoRecordException extends RuntimeException {

    public VideoRecordException(String message) {
        super(message);
    }
}
