/*
 * Pauses and resumes the shared ImageLoader's requests from a list's scroll-state changes. The two
 * flags are fixed at construction and choose whether dragging, flinging or both pause, while going
 * idle always resumes.
 */
package com.yy.mobile.image;

import android.widget.AbsListView;

import com.yy.mobile.imageloader.ImageLoader;

/**
 * Pauses the image loader's requests while a list scrolls (while it is dragged with
 * pauseOnScroll, while it flings with pauseOnFling) and resumes them when it stops.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Resumes whatever the flags are, so a pause from a drag or fling lasts until the list
            // stops. A fling that turns into a drag with pauseOnScroll false stays paused.
            case SCROLL_STATE_IDLE:
                ImageLoader.resumeRequests();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) {
                    ImageLoader.pauseRequests();
                }
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    ImageLoader.pauseRequests();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Left empty because only state changes drive pausing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
