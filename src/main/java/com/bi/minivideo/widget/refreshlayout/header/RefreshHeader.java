package com.bi.minivideo.widget.refreshlayout.header;

import android.view.View;

/**
 * A header that a refresh layout shows while the list is pulled past its start.
 */
public interface RefreshHeader {

    /** Size the header keeps while refreshing. */
    int getRefreshingSize();

    /** How far the list must be pulled before a release starts a refresh. */
    int getDistanceToStartRefresh();

    View getView();
}
