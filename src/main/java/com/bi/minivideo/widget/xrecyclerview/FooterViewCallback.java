package com.bi.minivideo.widget.xrecyclerview;

import android.view.View;

/**
 * Shows and hides a custom footer of an {@link XRecyclerView}.
 */
public interface FooterViewCallback {

    /** The list is loading more items. */
    void onFooterShown(View yourFooterView);

    /**
     * Loading ended; noMore is true when the list has nothing more to load.
     */
    void onFooterHidden(View yourFooterView, boolean noMore);
}
