package com.bytedance.bdtracker;

import android.view.View;
import android.widget.CompoundButton;

import com.duowan.bi.biz.comment.bean.CommentItem;

/**
 * What a comment resource list reports about one of its items. Each call returns whether the
 * action was taken (for a checkbox: true when the box must be set back to the item's state).
 */
public interface CommentResourceActionListener {
    /** The item's checkbox changed. */
    boolean onItemCheckedChanged(CompoundButton buttonView, CommentItem item, boolean isChecked);

    /** The item was clicked. */
    boolean onItemClick(View view, CommentItem item);

    /** The finger was lifted from the item. */
    boolean onItemTouchUp(View view, CommentItem item);

    /** The item was double-tapped (collect). */
    boolean onItemDoubleTap(View view, CommentItem item);

    /** The item was long-pressed (preview). */
    boolean onItemLongPress(View view, CommentItem item);
}
