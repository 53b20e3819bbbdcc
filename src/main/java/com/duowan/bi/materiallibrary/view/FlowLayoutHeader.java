/*
 * A LinearLayout whose children are the tags; it does not create them itself.
 * setSelectedTagPosition marks each child, so at most one child is selected.
 */
package com.duowan.bi.materiallibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The tag row above a library list: one child view per tag; the selected tag is marked selected.
 */
public class FlowLayoutHeader extends LinearLayout {

    public interface OnHeaderItemClickListener {
        void onItemClick2(int position, String materialId);
    }

    public FlowLayoutHeader(Context context) {
        super(context);
    }

    public FlowLayoutHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A position outside 0 to childCount - 1, such as -1, clears the selection of every child.
     */
    public void setSelectedTagPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
