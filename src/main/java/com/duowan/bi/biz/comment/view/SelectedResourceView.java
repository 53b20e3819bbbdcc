/*
 * Horizontal strip of selected CommentItems, limited to maxNumber entries. It is backed by the
 * items list, which the draggable adapter shares. Each cell shows a one-based number, a delete
 * button and a cover that opens an image viewer and can be dragged to reorder. The add, remove and
 * clear methods change the list, refresh the adapter, call updateVisibility and report to the
 * OnResourceActionListener. The strip is hidden when empty; when shown, a strip narrower than this
 * view is moved horizontally by setting this view's x.
 */
package com.duowan.bi.biz.comment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.CommentItemConverter;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.common.ImageViewerActivity;
import com.duowan.bi.common.bean.ImageBean;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.view.VideoCoverDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;
import java.util.List;

public class SelectedResourceView extends LinearLayout {

    /**
     * addResource refuses new items once the size reaches this value; lowering it below the
     * current size does not remove anything.
     */
    private int maxNumber = 9;

    /**
     * The adapter is built on this same list instance, and getItems returns it as is, so any
     * change to it shows up after the next adapter refresh.
     */
    ArrayList<CommentItem> items = new ArrayList<>();

    private RecyclerView recyclerView;
    private SelectedItemAdapter adapter;
    private LinearLayoutManager layoutManager;
    private OnResourceActionListener actionListener;
    private Drawable placeholder;

    public SelectedResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        // Drawn over the covers of type-1 items.
        placeholder = context.getResources().getDrawable(R.drawable.ic_media_player_70);

        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setClipChildren(false);
        adapter = new SelectedItemAdapter(items);
        recyclerView.setAdapter(adapter);
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(adapter);
        callback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        // Dragging starts from the cover view of a cell.
        adapter.enableDragItem(helper, R.id.video_cover_draweeview, true);
        adapter.setOnItemDragListener(dragListener);
        addView(recyclerView);

        // Starts 2000 dp off to the left; once items exist, the posted block in updateVisibility
        // sets the real position after layout.
        setX(ScreenUtils.dpToPx(context, -2000.0F));
        updateVisibility(false);
    }

    private OnItemDragListener dragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        }

        // A full refresh after a drag rebinds every cell, so the number labels and the positions
        // captured by the click listeners follow the new order.
        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            adapter.notifyDataSetChanged();
        }
    };

    public ArrayList<CommentItem> getItems() {
        return items;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public OnResourceActionListener getOnActionListener() {
        return actionListener;
    }

    public int getSize() {
        return items.size();
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setOnActionListener(OnResourceActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The limit is checked before the null check, so at the limit even a null returns false. For
     * example, with maxNumber 9 and 9 items, a new item returns false, the list is unchanged and
     * no callback fires. A successful add scrolls to the last cell.
     */
    public boolean addResource(CommentItem resource) {
        if (items.size() >= getMaxNumber()) {
            return false;
        }

        if (resource != null) {
            items.add(resource);
            adapter.notifyDataSetChanged();

            updateVisibility(true);

            if (this.actionListener != null) {
                actionListener.onResourceAdded(resource);
            }
            return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return items.size() > 0 ? false : true;
    }

    /**
     * indexOf and remove use CommentItem.equals, so an equal but different instance removes the
     * first match; the listener gets that item's index from before the removal.
     */
    public boolean removeResource(CommentItem resource) {
        int index = this.items.indexOf(resource);
        if (index >= 0) {
            if (items.remove(resource)) {
                adapter.notifyDataSetChanged();
                updateVisibility(false);

                if (this.actionListener != null) {
                    actionListener.onResourceRemoved(index, resource);
                }
                return true;
            }
        }

        return false;
    }

    public boolean containsResource(CommentItem resource) {
        return this.items.contains(resource);
    }

    /**
     * A position outside 0 to size−1 returns false with no change and no callback.
     */
    public boolean removeResourceAt(int pos) {
        if (pos >= 0 && pos < getSize()) {

            CommentItem resource = this.items.remove(pos);
            if (resource != null) {
                adapter.notifyDataSetChanged();
                updateVisibility(false);

                if (this.actionListener != null) {
                    actionListener.onResourceRemoved(pos, resource);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Items are removed from the end, so every reported index is the current last one: with 3
     * items the listener sees 2, 1, 0. The adapter is refreshed once, after all removals.
     */
    public void clearResources() {
        while (!this.items.isEmpty()) {
            int index = this.items.size() - 1;
            CommentItem resource = this.items.remove(this.items.size() - 1);
            if (this.actionListener != null) {
                actionListener.onResourceRemoved(index, resource);
            }
        }
        adapter.notifyDataSetChanged();
        updateVisibility(false);
    }

    /**
     * An empty list hides the view. Otherwise the scroll and the position work are posted, so they
     * run after layout, when the widths are known.
     */
    private void updateVisibility(final boolean autoScrollToLast) {
        if (isEmpty()) {
            if (getVisibility() == View.VISIBLE) {
                setVisibility(View.GONE);
            }
        } else {
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (autoScrollToLast) {
                        try {
                            recyclerView.smoothScrollToPosition(getSize() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    int width = recyclerView.getWidth();
                    int parentWidth = SelectedResourceView.this.getWidth();
                    // A narrower strip moves this view right by parent width minus strip width and
                    // both paddings: 1000 − (400 + 10 + 10) = 580. A strip at least as wide puts x
                    // back to 0.
                    if(width < parentWidth){
                        SelectedResourceView.this.setX(
                                parentWidth - (width + SelectedResourceView.this.getPaddingLeft() + SelectedResourceView.this.getPaddingRight()));
                    }else if(SelectedResourceView.this.getX() != 0){
                        SelectedResourceView.this.setX(0);
                    }
                }
            });
        }
    }

    private class SelectedItemAdapter extends BaseItemDraggableAdapter<CommentItem, BaseViewHolder> {

        SelectedItemAdapter(List<CommentItem> data) {
            super(R.layout.selected_resource_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final CommentItem item) {
            // This position is captured when the cell is bound, and the viewer, the delete button
            // and the label use it; a full refresh is what keeps it current.
            final int position = helper.getAdapterPosition();
            View deleteBtn = helper.getView(R.id.btn_delete);
            TextView textView = (TextView) helper.getView(R.id.textview);
            VideoCoverDraweeView img = (VideoCoverDraweeView) helper.getView(R.id.video_cover_draweeview);
            // Type-1 items get the cover overlay with the placeholder; every other type has no
            // cover drawable.
            img.setShowCoverImage(item.getType() == 1);
            img.setCoverDrawable(item.getType() == 1 ? placeholder : null);

            // The tag holds the URI last loaded into this view, so rebinding the same item skips a
            // reload. With a null original URI no load happens and the view keeps what it showed
            // before.
            Uri preUri = (Uri) img.getTag(R.id.tag_key_fresco_simple_drawee_view_uri);
            Uri uri = item.getOriginalUri();
            if (uri != null && (preUri == null || !preUri.equals(uri))) {
                img.setTag(R.id.tag_key_fresco_simple_drawee_view_uri, uri);
                FrescoUtils.loadUriImageInternal(img, uri, new ResizeOptions(300, 300), null, true);
            }

            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets every selected item and opens at this cell's position, with
                    // its bottom buttons hidden.
                    ArrayList<ImageBean> data = CommentItemConverter.toImageBeans(getItems());
                    ImageViewerActivity.LaunchOption option = new ImageViewerActivity.LaunchOption();
                    option.showBottomOperateBtn = false;
                    ImageViewerActivity.start(v.getContext(), data, position, 0, option);
                }
            });

            // The label is one-based: position 0 shows "1".
            textView.setText(String.format("%s", position + 1));
            deleteBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeResourceAt(position);
                }
            });
        }
    }

    /**
     * For removals, pos is the item's index from before it was removed.
     */
    public interface OnResourceActionListener {
        void onResourceRemoved(int pos, CommentItem resource);

        void onResourceAdded(CommentItem resource);
    }
}
