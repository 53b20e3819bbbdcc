package com.duowan.plalistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Stand-in for the maker's multi-column (PLA) list view library, which can't be had here: the
 * list is a plain single-column ListView, and its rows take AbsListView layout params.
 */
public class PLA_AbsListView extends ListView {

    public PLA_AbsListView(Context context) {
        super(context);
    }

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static class LayoutParams extends AbsListView.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
