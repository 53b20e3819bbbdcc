/*
 * Drives a RecyclerView grid of local pictures and videos, inflating one of two item layouts from
 * each LocalResource's type and loading thumbnails through the supplied ImageLoader. Selection
 * lives in selectedList, seeded from the constructor candidates and flipped by toggleSelection;
 * each check badge shows the 1-based place of its item in that list. Clicks reach the
 * ItemClickListener through a position tag written on each item view during binding. After a
 * toggle, only the on-screen badges are redrawn via the RecyclerView given to setRecyclerView,
 * with a full notifyDataSetChanged as the fallback.
 */
package com.dralavo.imageselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.FormatUtils;
import com.bytedance.bdtracker.RecyclerViewVisibleRange;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.imageselector.ImageLoader;
import com.dralavo.imageselector.R;
import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;

import java.util.ArrayList;
import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ResourceHolder> implements View.OnClickListener {
    private Context context;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private ItemClickListener clickListener;
    /**
     * Ordered selection: list order sets the number on each badge, so removing one item renumbers
     * every item after it.
     */
    private ArrayList<LocalResource> selectedList = new ArrayList<>();
    private RecyclerView recyclerView;
    private List<LocalResource> resourceList = new ArrayList<>();
    /**
     * When false, binding hides the check badges, but toggleSelection still changes selectedList.
     */
    private boolean multiSelect;
    /**
     * May be null; null or empty means no item gets a mask.
     */
    private List<SelectableFilter> filters;

    public ResourceAdapter(@NonNull Context context, @NonNull ImageLoader imageLoader, @Nullable List<LocalResource> candidates,
                           @Nullable List<SelectableFilter> filters, boolean multiSelect) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.filters = filters;
        this.multiSelect = multiSelect;
        // The candidates' elements are added to the adapter's own list, so later changes to the
        // caller's list are not reflected here.
        if (candidates != null && candidates.size() > 0) {
            this.selectedList.addAll(candidates);
        }
    }

    /**
     * indexOf compares with equals; returns -1 when the resource is not selected.
     */
    private int findSelectedIndex(LocalResource resourceFile) {
        return selectedList.indexOf(resourceFile);
    }

    /**
     * An item passes only when every filter's isEnable returns true; the first false stops the
     * loop.
     */
    private boolean passesFilters(LocalResource resourceFile) {
        if (filters != null && filters.size() > 0) {
            for (SelectableFilter filter : filters) {
                if (!filter.isEnable(resourceFile)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * No bounds check, so an out-of-range position throws from List.get.
     */
    public LocalResource getItem(int position) {
        return resourceList.get(position);
    }

    @Override
    public int getItemCount() {
        return resourceList == null ? 0 : resourceList.size();
    }

    /**
     * The resource's type field is used directly as the view type that onCreateViewHolder switches
     * on.
     */
    @Override
    public int getItemViewType(int position) {
        LocalResource media = getItem(position);
        return media.type;
    }

    @Override
    public void onClick(View v) {
        // The tag is written in onBindViewHolder; a view without it yields null and the click is
        // dropped.
        Integer position = (Integer) v.getTag(R.id.base_view_holder_position);

        if (position != null && clickListener != null) {
            clickListener.onItemClick(v, position);
        }
    }

    /**
     * Replaces the contents in place; null or empty data leaves the list empty, and selectedList
     * is not touched.
     */
    public void setData(List<LocalResource> data) {
        resourceList.clear();

        if (data != null && data.size() > 0) {
            resourceList.addAll(data);
        }

        notifyDataSetChanged();
    }

    /**
     * Redraws only the badges of rows currently on screen and returns true on success. It returns
     * false when the visible range is negative or inverted, when there is no layout manager, or
     * when any call throws, so that toggleSelection falls back to a full rebind.
     */
    private boolean refreshVisibleItems() {
        try {
            int first = RecyclerViewVisibleRange.firstVisiblePosition(recyclerView);
            int last = RecyclerViewVisibleRange.lastVisiblePosition(recyclerView);
            if (first < 0 || last < 0 || first > last) {
                return false;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager == null) {
                return false;
            }
            // Both ends are inclusive; for example, first 3 and last 8 update six rows.
            for (int index = first; index <= last; index++) {
                View itemView = layoutManager.findViewByPosition(index);
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
                if (holder instanceof PictureHolder) {
                    PictureHolder pictureHolder = (PictureHolder) holder;
                    updateCheckTag(index, pictureHolder.checkView);
                } else if (holder instanceof VideoHolder) {
                    VideoHolder videoHolder = (VideoHolder) holder;
                    updateCheckTag(index, videoHolder.checkView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns the adapter's own list, so a caller changing it changes what the badges show on the
     * next bind.
     */
    public ArrayList<LocalResource> getSelectedList() {
        return selectedList;
    }

    @NonNull
    @Override
    public ResourceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 1 为图片类型，其余按视频处理
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.rs_item_pic, parent, false);
            return new PictureHolder(view);
        } else {
            View view = inflater.inflate(R.layout.rs_item_video, parent, false);
            return new VideoHolder(view);
        }
    }

    /**
     * Adding appends, so the new item gets the highest badge number; removing shifts later numbers
     * down by one. This is why every visible badge is refreshed, not just the tapped one.
     */
    public void toggleSelection(LocalResource resource) {
        if (selectedList.contains(resource)) {
            selectedList.remove(resource);
        } else {
            selectedList.add(resource);
        }

        boolean refresh = refreshVisibleItems();

        if (!refresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Matches by path string rather than equals, so another LocalResource with the same path
     * counts as selected. An index out of range, a null item or a null path gives false.
     */
    public boolean isPositionSelected(int index) {
        if (index < 0 || index >= getItemCount()) {
            return false;
        }
        LocalResource item = getItem(index);

        if (item == null) {
            return false;
        }
        String targetPath = item.path;

        if (targetPath == null) {
            return false;
        }
        for (LocalResource r : selectedList) {
            String path = r.path;

            if (targetPath.equals(path)) {
                return true;
            }
        }
        return false;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ResourceHolder holder, int position) {
        LocalResource resource = getItem(position);

        // Rewritten on every bind because recycled views move between positions; onClick reads it
        // back.
        holder.itemView.setTag(R.id.base_view_holder_position, position);
        // The adapter itself is the single click handler for all items.
        holder.itemView.setOnClickListener(this);

        if (holder instanceof PictureHolder) {
            PictureHolder pictureHolder = (PictureHolder) holder;
            if (multiSelect) {
                pictureHolder.checkView.setVisibility(View.VISIBLE);
                updateCheckTag(position, pictureHolder.checkView);
            } else {
                pictureHolder.checkView.setVisibility(View.GONE);
            }
            // The mask is set on every bind, visible when any filter rejects the resource, so a
            // recycled view never keeps a stale mask.
            pictureHolder.mask.setVisibility(passesFilters(resource) ? View.GONE : View.VISIBLE);

            if (imageLoader != null) {
                imageLoader.displayImage(context, resource.path, pictureHolder.thumbnail);
            }
        } else if (holder instanceof VideoHolder) {
            VideoHolder videoHolder = (VideoHolder) holder;

            if (multiSelect) {
                videoHolder.checkView.setVisibility(View.VISIBLE);
                updateCheckTag(position, videoHolder.checkView);
            } else {
                videoHolder.checkView.setVisibility(View.GONE);
            }
            videoHolder.lengthView.setText(FormatUtils.formatFileSize(resource.fileLength));
            videoHolder.durationView.setText(FormatUtils.formatDurationMs(resource.durationMs));
            videoHolder.mask.setVisibility(passesFilters(resource) ? View.GONE : View.VISIBLE);

            if (imageLoader != null) {
                imageLoader.displayImage(context, resource.path, videoHolder.thumbnail);
            }
        }
    }

    /**
     * Example: an item at index 2 in selectedList shows "3" on the checked background; an
     * unselected item shows blank text on the normal background.
     */
    private void updateCheckTag(int position, TextView checkView) {
        int selectIndex = findSelectedIndex(getItem(position));

        if (selectIndex >= 0) {
            checkView.setText(String.valueOf(selectIndex + 1));
            checkView.setBackgroundResource(R.drawable.rs_ic_sel_tag_checked);
        } else {
            checkView.setBackgroundResource(R.drawable.rs_ic_sel_tag_normal);
            checkView.setText("");
        }
    }

    /**
     * Common base type so one adapter can return both holder kinds; each subclass looks up its
     * views once, at creation.
     */
    static abstract class ResourceHolder extends RecyclerView.ViewHolder {

        public ResourceHolder(View itemView) {
            super(itemView);
        }
    }

    static class VideoHolder extends ResourceHolder {

        final SimpleDraweeView thumbnail;
        final View mask;
        final TextView checkView;
        final TextView lengthView;
        final TextView durationView;

        VideoHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.video_thumbnail);
            mask = view.findViewById(R.id.disable_mask);
            checkView = view.findViewById(R.id.photo_check);
            lengthView = view.findViewById(R.id.resource_length_tv);
            durationView = view.findViewById(R.id.resource_duration_tv);
        }
    }

    static class PictureHolder extends ResourceHolder {

        final SimpleDraweeView thumbnail;
        final View mask;
        final TextView checkView;

        PictureHolder(View view) {
            super(view);
            thumbnail = (SimpleDraweeView) view.findViewById(R.id.thumbnail_img);
            mask = view.findViewById(R.id.photo_mask);
            checkView = (TextView) view.findViewById(R.id.photo_check);
        }
    }
}
