/*
 * Stand-in for the recorder SDK's snapshot listener (short name zo0), which can't be had here:
 * a(type, filePath) is told that a frame of the preview (a photo, a first frame or a shadow
 * image) was written to filePath.
 */
package com.bytedance.bdtracker;

public interface zo0 {
    void a(int type, String filePath);
}
