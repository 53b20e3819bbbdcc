/*
 * A callback interface that SimpleItemTouchHelperCallback drives for each drag step; the positions
 * it passes are adapter positions.
 */
package com.yy.bi.videoeditor.widget;

import android.view.View;

/**
 * Told of drag-to-reorder steps of a list: an item picked up, moved, and let go.
 */
public interface ItemTouchListener {
    void onItemMoved(int fromPosition, int toPosition);

    void onItemSelected(int position, View itemView);

    void onItemCleared(int position, View itemView);
}
