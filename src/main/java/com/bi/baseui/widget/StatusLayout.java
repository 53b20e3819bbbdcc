/*
 * Callback interface with two events and no return values; implementers react to each call on its
 * own.
 */
package com.bi.baseui.widget;

/**
 * A view showing the load state of a list, told by EndlessListScrollListener when a load-more
 * starts and when the list is scrolled away from its end.
 */
public interface StatusLayout {
    void onLoadingStart();

    void onScrollAwayFromEnd();
}
