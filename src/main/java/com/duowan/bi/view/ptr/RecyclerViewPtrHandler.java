/*
 * Lets the pull-to-refresh frame start a refresh only while the RecyclerView is scrolled to its
 * top, leaving the remaining PtrHandler callbacks to subclasses. The top check is static, so
 * callers can use it without a handler.
 */
package com.duowan.bi.view.ptr;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class RecyclerViewPtrHandler implements PtrHandler {
    private RecyclerView recyclerView;

    public RecyclerViewPtrHandler(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return isRecyclerViewAtTop(recyclerView);
    }

    /**
     * Returns false for a null view or any layout manager other than the two handled, and true
     * when no children are attached.
     */
    public static boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            if (recyclerView.getChildCount() == 0) {
                return true;
            }
            // The first attached child must sit exactly at the top edge. A list scrolled by even
            // one pixel, or a first child pushed down by padding or decoration, fails here.
            if (recyclerView.getChildAt(0).getTop() == 0) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int topItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (topItemPosition == 0) {
                        return true;
                    } else if (topItemPosition == -1) {
                        return linearLayoutManager.findFirstVisibleItemPosition() == 0;
                    }
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    // Holds one first-visible position per span. Any span starting at item 0
                    // counts as the top, and flag stays true only if every span reported -1.
                    int[] positions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                    boolean flag = true;
                    for (int i = 0; i < positions.length; i++) {
                        if (positions[i] == 0) {
                            return true;
                        } else if (positions[i] != -1) {
                            flag = false;
                        }
                    }
                    if (flag) {
                        positions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                        for (int i = 0; i < positions.length; i++) {
                            if (positions[i] == 0) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
