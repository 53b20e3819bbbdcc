/*
 * Stand-in for the recorder SDK (com.zalsaza.api.videorecord), which can't be had here: receives the recorder's information reports (the stand-in recorder sends none).
 */
package com.zalsaza.api.videorecord;

public interface RecordInfoListener {
}
