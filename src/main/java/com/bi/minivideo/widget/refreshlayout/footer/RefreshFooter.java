package com.bi.minivideo.widget.refreshlayout.footer;

import android.view.View;

/**
 * A footer that a refresh layout shows while the list is pulled past its end.
 */
public interface RefreshFooter {

    /** Size the footer keeps while more items load. */
    int getLoadingSize();

    /** How far the list must be pulled before a release loads more. */
    int getDistanceToStartLoadMore();

    /** The farthest the footer can be pulled. */
    int getMaxSize();

    View getView();
}
