/*
 * Keeps the row data and, on bind, wires each holder's handle so that a press or long press asks
 * the owning DragListView to start a drag. While the row is dragged, the list view's touch helper
 * calls moveItem for each row it crosses. That call reorders itemList in place and tells the
 * RecyclerView. The dragListView link is set only by DragListView.setAdapter, and no drag can
 * start before that call.
 */
package com.duowan.bi.view.draglistview;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for {@link DragListView}. It holds the rows in {@link #itemList}; a row
 * whose holder has a drag handle can be dragged, by pressing the handle (or by a long press when
 * the holder asks for it), and dropped over any other draggable row.
 */
public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Reordered in place by moveItem during drags, so after a drop its order is the new row order.
     */
    protected List<T> itemList = new ArrayList<>();
    DragListView dragListView;

    public List<T> getItemList() {
        return itemList;
    }

    public void setItemList(List<T> list) {
        // The given list is kept, not copied, so later changes by the caller show in the adapter.
        // A null list becomes an empty one.
        itemList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Moves one row, used while a drag passes over other rows.
     */
    void moveItem(int fromPosition, int toPosition) {
        // Positions out of range are ignored, including RecyclerView.NO_POSITION (-1).
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= itemList.size() || toPosition >= itemList.size()) {
            return;
        }
        // Removing and then inserting shifts the rows in between: moving 1 to 3 in [A, B, C, D]
        // gives [A, C, D] and then [A, C, D, B].
        T item = itemList.remove(fromPosition);
        itemList.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Wires the holder's drag handle; subclasses call it first from their own bind.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // Rows without a handle get no listener, so they can never start a drag.
        if (holder.grabView == null) {
            return;
        }
        if (holder.dragOnLongPress) {
            holder.grabView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return startDrag(holder);
                }
            });
        } else {
            holder.grabView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The drag starts at once on touch down, and returning true consumes the
                    // gesture.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        return startDrag(holder);
                    }
                    return false;
                }
            });
        }
    }

    private boolean startDrag(ViewHolder holder) {
        // A handle that isn't visible can't start a drag, and neither can a holder before its
        // adapter is attached.
        if (dragListView == null || holder.grabView.getVisibility() != View.VISIBLE) {
            return false;
        }
        return dragListView.startDrag(holder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /** The drag handle, or null for rows that can't be dragged. */
        public View grabView;
        boolean dragOnLongPress;

        public ViewHolder(View itemView) {
            this(itemView, View.NO_ID, false);
        }

        public ViewHolder(View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
            // View.NO_ID means no handle. Otherwise the handle is looked up in the row, and it
            // stays null if the id isn't found.
            this.grabView = handleResId == View.NO_ID ? null : itemView.findViewById(handleResId);
            this.dragOnLongPress = dragOnLongPress;
        }

        boolean canDrag() {
            return grabView != null;
        }
    }
}
