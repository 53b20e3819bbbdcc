/*
 * Receives the comment count that the comment page reports, for the host screen's tab title.
 */
package com.bytedance.bdtracker;

/**
 * A screen with a comment tab: the comment page tells it the comment count to show in the tab title.
 */
public interface CommentCountListener {
    void onCommentCountChanged(int commentCount);
}
