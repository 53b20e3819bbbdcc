package com.bytedance.bdtracker;

/**
 * A screen hosting the comment page: J() is called each time a page of comments has come back
 * from the server.
 */
public interface xb0 {
    void J();
}
