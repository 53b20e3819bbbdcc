/*
 * Reuses the comment row behaviour of CommentViewHolder unchanged, passing the context and row
 * view straight up, with no state or methods of its own.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.view.View;

/**
 * The holder of a comment row in the material comment list (its actions are those of
 * CommentViewHolder; CommentDeleteHelper adds the delete request).
 */
public class CommentActionItem extends CommentViewHolder {

    public CommentActionItem(Context context, View itemView) {
        super(context, itemView);
    }
}
