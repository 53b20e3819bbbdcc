/*
 * Stand-in for the recorder SDK's face-state listener (minified name g in
 * com.zalsaza.api.videorecord), which can't be had here: c(state) is told whether the effect finds
 * a face in the preview (1 = face found, 2 = no face).
 */
package com.zalsaza.api.videorecord;

public interface g {
    void c(int state);
}
