package com.bytedance.bdtracker;

import android.view.View;

import com.duowan.bi.tool.bean.MaterialListComment;

/**
 * Opens the long-press menu of a comment, anchored at a view.
 */
public interface CommentMenuCallback {
    void showMenu(View anchorView, MaterialListComment comment);
}
