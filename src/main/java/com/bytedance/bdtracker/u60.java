package com.bytedance.bdtracker;

import android.view.View;
import android.widget.CompoundButton;

import com.duowan.bi.biz.comment.bean.CommentItem;

/**
 * What a comment resource list reports about one of its items. Each call returns whether the
 * action was taken (for a checkbox: true when the box must be set back to the item's state).
 */
public interface u60 {
    /** The item's checkbox changed. */
    boolean a(CompoundButton buttonView, CommentItem item, boolean isChecked);

    /** The item was clicked. */
    boolean b(View view, CommentItem item);

    /** The finger was lifted from the item. */
    boolean c(View view, CommentItem item);

    /** The item was double-tapped (collect). */
    boolean d(View view, CommentItem item);

    /** The item was long-pressed (preview). */
    boolean a(View view, CommentItem item);
}
