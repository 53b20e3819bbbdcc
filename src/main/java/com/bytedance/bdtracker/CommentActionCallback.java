/*
 * Receives the result of a comment row's like or unlike request, along with the comment it was
 * about.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.tool.bean.MaterialListComment;

/**
 * Told by a comment row whether liking (or unliking) its comment went through.
 */
public interface CommentActionCallback {
    void onFavorSucceeded(MaterialListComment comment);

    void onFavorFailed(MaterialListComment comment);
}
