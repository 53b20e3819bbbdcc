/*
 * Base for comment holders. It keeps the row's root view, the comment being shown and the item
 * click listener for subclasses to use. The constructor stores only the view and does not keep the
 * context or adapter.
 */
package com.duowan.bi.doutu.adapter;

import android.content.Context;
import android.view.View;

import com.duowan.bi.tool.bean.MaterialListComment;

/**
 * 表情详情Adapter Holder
 */
public abstract class MaterialCommentHolder {

    protected EmoticonDetailAdapter.ItemClickListener clickListener;
    protected View rootView;
    protected MaterialListComment comment;


    public MaterialCommentHolder(Context context, EmoticonDetailAdapter adapter, View view) {
        this.rootView = view;
    }

    public void setClickListener(EmoticonDetailAdapter.ItemClickListener listener) {
        clickListener = listener;
    }
}
