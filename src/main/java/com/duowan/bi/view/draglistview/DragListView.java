/*
 * Hosts a RecyclerView whose row drags are run by an ItemTouchHelper with DragCallback. A drag
 * starts only when the adapter's handle listener calls startDrag. The helper then calls onMove for
 * each row passed, which reorders the adapter's list, and calls clearView on the drop.
 * dragStartPosition is the shared state: it is set when a drag is selected and reset on the drop,
 * so it both marks a drag in progress and holds the position reported as the move's start.
 */
package com.duowan.bi.view.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView in a frame whose rows can be reordered by dragging (see {@link DragItemAdapter}).
 * The adapter's list is reordered as the row passes over others; the listener hears of the drag
 * start and, on the drop, of the row's first and final positions.
 */
public class DragListView extends FrameLayout {

    public interface DragListListener {
        void onItemDragStart(int position);

        void onItemMoved(int fromPosition, int toPosition);
    }

    /**
     * Fills the frame. A custom drag item, when set, is added after it and so is drawn above it.
     */
    private final RecyclerView recyclerView;
    private final ItemTouchHelper touchHelper;
    private DragItemAdapter<?, ?> adapter;
    private DragListListener dragListListener;
    private boolean canDragHorizontally = true;
    /** A view drawn over the list while dragging; null lifts the row itself. */
    private View customDragItem;
    /**
     * Holds NO_POSITION whenever no drag is in progress; isDragging reads it.
     */
    private int dragStartPosition = RecyclerView.NO_POSITION;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        // Touches aren't split among child views, so a second finger can't reach another row while
        // one is held.
        recyclerView.setMotionEventSplittingEnabled(false);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchHelper = new ItemTouchHelper(new DragCallback());
        touchHelper.attachToRecyclerView(recyclerView);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The layout manager set through {@link #setLayoutManager}, which must be a linear one.
     */
    public LinearLayoutManager getItemLayoutManager() {
        // Throws ClassCastException if a non-linear layout manager was set, and returns null if
        // none was set.
        return (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    public void setAdapter(DragItemAdapter<?, ?> adapter, boolean hasFixedItemSize) {
        this.adapter = adapter;
        // Gives the adapter the link it needs to start drags; a drag can't begin before this call.
        adapter.dragListView = this;
        recyclerView.setHasFixedSize(hasFixedItemSize);
        recyclerView.setAdapter(adapter);
    }

    public DragItemAdapter<?, ?> getAdapter() {
        return adapter;
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
        this.canDragHorizontally = canDragHorizontally;
    }

    public void setCustomDragItem(View dragItem) {
        // The previous view leaves the frame, so only one custom drag item is present at a time.
        if (customDragItem != null) {
            removeView(customDragItem);
        }
        customDragItem = dragItem;
        if (dragItem != null) {
            // Hidden until a drag starts: onSelectedChanged shows it and clearView hides it again.
            dragItem.setVisibility(View.GONE);
            addView(dragItem);
        }
    }

    public void setDragListListener(DragListListener listener) {
        this.dragListListener = listener;
    }

    public boolean isDragging() {
        return dragStartPosition != RecyclerView.NO_POSITION;
    }

    boolean startDrag(DragItemAdapter.ViewHolder holder) {
        // Only one drag runs at a time, and a row without a handle is refused here as well as in
        // getMovementFlags.
        if (isDragging() || !holder.canDrag()) {
            return false;
        }
        touchHelper.startDrag(holder);
        return true;
    }

    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder) {
            // Zero flags mean the helper won't move this holder.
            if (!(holder instanceof DragItemAdapter.ViewHolder) || !((DragItemAdapter.ViewHolder) holder).canDrag()) {
                return 0;
            }
            // Vertical dragging is always allowed, and horizontal dragging unless it was turned
            // off. Swipe directions are 0, so rows never swipe out.
            int flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            if (canDragHorizontally) {
                flags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            return makeMovementFlags(flags, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Drags start from the holders' handles (DragItemAdapter#onBindViewHolder).
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean canDropOver(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder current,
                                   @NonNull RecyclerView.ViewHolder target) {
            // Rows without a handle can't be dropped on, so they keep their places while other
            // rows move around them.
            return target instanceof DragItemAdapter.ViewHolder && ((DragItemAdapter.ViewHolder) target).canDrag();
        }

        @Override
        public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder,
                              @NonNull RecyclerView.ViewHolder target) {
            if (adapter == null) {
                return false;
            }
            // Positions are read at each move rather than at drag start, since every earlier move
            // has changed them. Returning true tells the helper the move happened.
            adapter.moveItem(holder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
            super.onSelectedChanged(holder, actionState);
            // The helper also calls this with a null holder when the drag ends; only the start of
            // a drag is handled here.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && holder != null) {
                dragStartPosition = holder.getAdapterPosition();
                if (customDragItem != null) {
                    customDragItem.setVisibility(View.VISIBLE);
                } else {
                    // Without a custom view, the lifted row itself is faded slightly to mark it.
                    holder.itemView.setAlpha(0.8f);
                }
                if (dragListListener != null) {
                    dragListListener.onItemDragStart(dragStartPosition);
                }
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder) {
            super.clearView(rv, holder);
            holder.itemView.setAlpha(1f);
            if (customDragItem != null) {
                customDragItem.setVisibility(View.GONE);
            }
            // The position is cleared before the listener runs, so isDragging is already false
            // inside onItemMoved. Example: a row picked at 2 and dropped after passing three rows
            // downward gives onItemMoved(2, 5); a drop in place gives two equal positions.
            int from = dragStartPosition;
            dragStartPosition = RecyclerView.NO_POSITION;
            if (dragListListener != null && from != RecyclerView.NO_POSITION) {
                dragListListener.onItemMoved(from, holder.getAdapterPosition());
            }
        }
    }
}
