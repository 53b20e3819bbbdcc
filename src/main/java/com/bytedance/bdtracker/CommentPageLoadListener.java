/*
 * Callback to the host screen after each page of comments arrives.
 */
package com.bytedance.bdtracker;

/**
 * A screen hosting the comment page: onCommentPageLoaded() is called each time a page of comments has come back
 * from the server.
 */
public interface CommentPageLoadListener {
    void onCommentPageLoaded();
}
