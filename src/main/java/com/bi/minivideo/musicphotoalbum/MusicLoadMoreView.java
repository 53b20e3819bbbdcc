/*
 * Supplies the layout and view ids for a list's load-more footer. Loading and failure both show
 * the loading_more view, and the load-end state is hidden, so it needs no view id.
 */
package com.bi.minivideo.musicphotoalbum;

import com.bi.musicphotoalbum.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

public final class MusicLoadMoreView extends LoadMoreView {
    public int getLayoutId() {
        return R.layout.loading_more_filter;
    }

    protected int getLoadingViewId() {
        return R.id.loading_more;
    }

    protected int getLoadFailViewId() {
        return R.id.loading_more;
    }

    protected int getLoadEndViewId() {
        return 0;
    }

    public boolean isLoadEndGone() {
        return true;
    }
}
