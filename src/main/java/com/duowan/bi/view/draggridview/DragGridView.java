/*
 * Uses dragPosition as the whole drag state: INVALID_POSITION means no drag, and any other value
 * is where the held item sits now. While a drag runs, onTouchEvent bypasses GridView's handling.
 * Each move over a new cell calls moveDragged, which shifts the item, follows it to its new index
 * and redims the cells. Up or cancel ends the drag through stopDrag. markDraggedCell runs after
 * every change and every layout, since recycled cells must be redimmed.
 */
package com.duowan.bi.view.draggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView whose cells can be reordered: after {@link #startDrag(int)} (usually from a long
 * press) the held cell follows the finger from cell to cell until it is let go. Each step is
 * reported to the {@link OnDragListener}; with a {@link BaseDragGridAdapter} the grid moves the
 * item itself, other adapters are reordered by the listener. The drop is reported to the
 * {@link OnDropListener}. One position can be kept fixed with {@link #setForbidChangePos(int)}.
 */
public class DragGridView extends GridView {

    public interface OnDragListener {
        /** The dragged item went from position from to position to. */
        void onItemMoved(int from, int to);

        /** A drag of the item at position began. */
        void onItemDragged(int position);
    }

    public interface OnDropListener {
        void onDrop();
    }

    private OnDragListener onDragListener;
    private OnDropListener onDropListener;
    private int forbidPosition = INVALID_POSITION;
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Links the adapter back so its setData can scroll the grid, and takes the column count
        // from the adapter so the two agree.
        if (adapter instanceof BaseDragGridAdapter) {
            BaseDragGridAdapter<?> dragAdapter = (BaseDragGridAdapter<?>) adapter;
            dragAdapter.gridView = this;
            setNumColumns(dragAdapter.getNumColumns());
        }
        super.setAdapter(adapter);
    }

    public void setOnDragListener(OnDragListener listener) {
        this.onDragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        this.onDropListener = listener;
    }

    /** The item at this position neither moves nor lets others take its place. */
    public void setForbidChangePos(int position) {
        this.forbidPosition = position;
    }

    public boolean isDragging() {
        return dragPosition != INVALID_POSITION;
    }

    public void startDrag(int position) {
        // Out-of-range positions and the fixed position cannot start a drag.
        if (position < 0 || position >= getCount() || position == forbidPosition) {
            return;
        }
        dragPosition = position;
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps a scrolling parent from taking the gesture while the item is held.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        markDraggedCell();
        if (onDragListener != null) {
            onDragListener.onItemDragged(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Skips points between cells, the current cell and the fixed cell, so the item
                // moves only when the finger reaches another movable cell.
                if (target != INVALID_POSITION && target != dragPosition && target != forbidPosition) {
                    moveDragged(target);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag(ev);
                break;
            default:
                break;
        }
        // While dragging, every event is consumed and none reaches GridView, so the list neither
        // scrolls nor clicks mid-drag.
        return true;
    }

    private void moveDragged(int target) {
        int from = dragPosition;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof BaseDragGridAdapter) {
            ((BaseDragGridAdapter<?>) adapter).exchange(from, target);
        }
        // The dragged item now sits at target, so later moves start from there.
        dragPosition = target;
        if (onDragListener != null) {
            onDragListener.onItemMoved(from, target);
        }
        markDraggedCell();
    }

    private void stopDrag(MotionEvent ev) {
        // Cleared first, so the markDraggedCell call below returns every cell to full opacity.
        dragPosition = INVALID_POSITION;
        // Lets the list end its own touch handling without a click on the dropped cell.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // obtain returns a pooled copy, which is handed back by recycle right after use.
        super.onTouchEvent(cancel);
        cancel.recycle();
        ViewParent parent = getParent();
        if (parent != null) {
            // Parents may intercept again once the item is dropped.
            parent.requestDisallowInterceptTouchEvent(false);
        }
        markDraggedCell();
        if (onDropListener != null) {
            onDropListener.onDrop();
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Cells are rebound and recycled on layout, so the dim is reapplied to whichever child now
        // shows dragPosition.
        markDraggedCell();
    }

    /** Dims the cell being dragged. */
    private void markDraggedCell() {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            // Child i shows position first + i. Example: first visible 8 and dragPosition 10 dim
            // child 2. With no drag, every child is reset to full opacity.
            getChildAt(i).setAlpha(first + i == dragPosition ? 0.4f : 1f);
        }
    }
}
