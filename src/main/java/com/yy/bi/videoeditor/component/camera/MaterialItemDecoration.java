/*
 * RecyclerView calls getItemOffsets for each child whenever it lays them out. The insets are
 * worked out afresh each time from the child's adapter position, the item count in state, and the
 * widths of parent and child. The decoration keeps no state of its own.
 */
package com.yy.bi.videoeditor.component.camera;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the horizontal material list under the camera: the first item (LEFT) and the last
 * (RIGHT) get an outer inset of half the list's width less half their own, so that each of them
 * can be scrolled to the centre; items in between (CENTER) get a small gap on both sides.
 */
public class MaterialItemDecoration extends RecyclerView.ItemDecoration {

    public enum Position {
        LEFT, CENTER, RIGHT
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int index = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // A child with no adapter position, or a list with no items, gets no offset at all.
        if (index == RecyclerView.NO_POSITION || count == 0) {
            return;
        }
        Position position = index == 0 ? Position.LEFT : index == count - 1 ? Position.RIGHT : Position.CENTER;
        int gap = Math.round(4 * view.getResources().getDisplayMetrics().density);
        int itemWidth = view.getLayoutParams() != null && view.getLayoutParams().width > 0
                ? view.getLayoutParams().width : view.getMeasuredWidth();
        // With a 1080 px list and 200 px items the edge is 440 px. An item wider than the list
        // would make the value negative, so the 4 dp gap is the floor.
        int edge = Math.max(gap, (parent.getWidth() - itemWidth) / 2);
        switch (PositionSwitchMap.positionMap[position.ordinal()]) {
            case 1:
                // Case 1 puts the edge inset on the left; when the list has a single item, that
                // item is also the last, so it gets the edge on the right too.
                outRect.set(edge, 0, count == 1 ? edge : gap, 0);
                break;
            case 3:
                // Case 3 puts the edge inset on the right and only the small gap on the left.
                outRect.set(gap, 0, edge, 0);
                break;
            default:
                outRect.set(gap, 0, gap, 0);
                break;
        }
    }
}
