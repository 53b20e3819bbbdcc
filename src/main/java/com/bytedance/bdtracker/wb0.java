package com.bytedance.bdtracker;

/**
 * A screen hosting the comment page: C() is called before the comment input opens, so the screen
 * can collapse its header and give the list the room.
 */
public interface wb0 {
    void C();
}
