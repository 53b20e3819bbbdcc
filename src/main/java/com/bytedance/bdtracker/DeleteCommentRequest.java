/*
 * A CommentRemoveTask with its last argument fixed at 0; the three ids pass through unchanged.
 */
package com.bytedance.bdtracker;

/**
 * Deletes one comment of a moment: the removeCommentEx call of CommentRemoveTask with moment
 * source 0.
 */
public class DeleteCommentRequest extends CommentRemoveTask {

    public DeleteCommentRequest(long momId, long commentId, long parentCommentId) {
        super(momId, commentId, parentCommentId, 0);
    }
}
