/*
 * Callback the comment page makes to its host screen just before the comment input is shown.
 */
package com.bytedance.bdtracker;

/**
 * A screen hosting the comment page: onCommentInputOpening() is called before the comment input opens, so the screen
 * can collapse its header and give the list the room.
 */
public interface CommentPageHost {
    void onCommentInputOpening();
}
