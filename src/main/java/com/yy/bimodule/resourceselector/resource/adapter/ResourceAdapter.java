/*
 * Backs a RecyclerView grid of local images and videos. setData always puts a synthetic camera
 * entry at position 0, typed as a picture and pointing at a drawable resource, ahead of the
 * supplied list. Each item's type picks the picture or video layout. Binding loads thumbnails
 * through the image service, records failed image loads by position in loadErrors, and tags each
 * row with its position, so that the shared onClick can hand both the position and those errors to
 * the registered ResourceItemClickListener. allResources, seeded from the constructor, is the set
 * that video items are checked against to decide whether their mask shows.
 */
package com.yy.bimodule.resourceselector.resource.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.service.image.IImageService;
import com.bi.baseapi.service.image.ImageCacheConfig;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.FormatUtils;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.ImageLoader;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.ArrayList;
import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ResourceViewHolder>
        implements View.OnClickListener {

    /**
     * Type value used for the camera entry and for pictures; onCreateViewHolder treats any other
     * type as video.
     */
    private static final int ITEM_TYPE_PICTURE = 1;

    /**
     * The displayed list, with the camera entry first once setData has run.
     */
    private List<LocalResource> resources = new ArrayList<>();
    private LayoutInflater inflater;
    private boolean selectMode = false, showCheckBox = false;
    /**
     * A copy of the constructor's resource list; remove and clearSelected change it, and
     * isSelected reads it.
     */
    private ArrayList<LocalResource> allResources = new ArrayList<>();
    private ResourceItemClickListener itemClickListener;
    /**
     * The model string of each failed image load, keyed by adapter position, passed to the click
     * listener.
     */
    private SparseArray<String> loadErrors = new SparseArray<>();

    public ResourceAdapter(@NonNull Context context, @NonNull ImageLoader loader, @Nullable List<LocalResource> resources,
                           @Nullable List<SelectableFilter> filters, boolean showCheckBox) {
        this.inflater = LayoutInflater.from(context);
        this.showCheckBox = showCheckBox;
        if (null != resources && resources.size() > 0) {
            this.allResources.addAll(resources);
        }
    }

    public LocalResource getItem(int pos) {
        // Returns null for an empty list or for a position past the end instead of throwing.
        return resources.isEmpty() || pos >= resources.size() ? null : resources.get(pos);
    }

    @Override
    public int getItemCount() {
        return resources == null ? 0 : resources.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in onBindViewHolder, so a click reports the position
        // the row had at its last bind.
        Integer pos = (Integer) v.getTag(R.id.base_view_holder_position);
        if (null != pos && null != this.itemClickListener) {
            itemClickListener.onItemClick(v, pos, loadErrors);
        }
    }

    public void remove(int pos) {
        // The item is fetched before removal so the same object can also be dropped from
        // allResources. notifyItemRangeChanged rebinds the rows after pos: removing pos 2 of 6
        // leaves 5 items and rebinds 3 rows from 2, so their position tags shift down by one.
        LocalResource r = resources.get(pos);
        resources.remove(pos);
        allResources.remove(r);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, resources.size() - pos);
    }

    public void setData(List<LocalResource> data) {
        resources.clear();
        //加拍摄按钮
        LocalResource localResource = new LocalResource();
        // The camera entry uses the picture type, so it gets the image layout and the image
        // binding path.
        localResource.type = ITEM_TYPE_PICTURE;
        // An android.resource URI built from the package name and the drawable id, so the image
        // service can load the icon like any other path.
        localResource.path = "android.resource://" + RuntimeContext.getContext().getPackageName() + "/" + R.drawable.icon_multi_camera;
        resources.add(localResource);

        if (null != data && data.size() > 0) {
            resources.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ResourceItemClickListener l) {
        this.itemClickListener = l;
    }

    @NonNull
    @Override
    public ResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        ResourceViewHolder viewHolder;
        // Any type other than the picture type, including an unknown one, gets the video layout.
        if (viewType != ITEM_TYPE_PICTURE) {
            v = inflater.inflate(R.layout.brs_item_video, parent, false);
            viewHolder = new ResourceAdapter.VideoViewHolder(v);
        } else {
            v = inflater.inflate(R.layout.brs_item_pic, parent, false);
            viewHolder = new ResourceAdapter.ImageViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ResourceViewHolder holder, int position) {
        LocalResource item = getItem(position);
        if (item == null) {
            return;
        }
        // onClick reads this tag to find which position was tapped.
        holder.itemView.setTag(R.id.base_view_holder_position, position);
        holder.itemView.setOnClickListener(this);
        //For image
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder holder2 = (ImageViewHolder) holder;

            if (showCheckBox) {
                holder2.checkBox.setVisibility(android.view.View.VISIBLE);
            } else {
                holder2.checkBox.setVisibility(android.view.View.GONE);
            }

            // For pictures the mask depends only on selectMode, not on whether the item is in
            // allResources.
            holder2.mask.setVisibility(!selectMode ? View.GONE : View.VISIBLE);

            AxisCenter.Companion.getService(IImageService.class).universalLoadUrl(item.path, holder2.thumbnail,
                    R.color.placeholderDefault, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            // Records the failed model under this bound position. Returning false
                            // lets the loader carry on with its normal failure handling.
                            loadErrors.put(position, "" + model);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }, false, false, new ImageCacheConfig(false, DiskCacheStrategy.RESOURCE), true, -1);
            // The camera entry at position 0 gets the placeholder colour as a background behind
            // its icon.
            if (position == 0) {
                holder2.thumbnail.setBackgroundResource(R.color.placeholderDefault);

            }
        } else if (holder instanceof VideoViewHolder) {
            //For video
            VideoViewHolder holder2 = (VideoViewHolder) holder;

            if (showCheckBox) {
                holder2.checkBox.setVisibility(android.view.View.VISIBLE);
            } else {
                holder2.checkBox.setVisibility(android.view.View.GONE);
            }

            holder2.duration.setText(FormatUtils.formatDurationMs(item.durationMs));
            // The video mask is hidden outside select mode or when the item is in allResources. In
            // select mode with allResources empty, isSelected returns true, so no mask shows.
            holder2.mask.setVisibility(isSelected(item) || !selectMode ? View.GONE : View.VISIBLE);
            AxisCenter.Companion.getService(IImageService.class).universalLoadUrl(item.path, holder2.thumbnail,
                    R.color.placeholderDefault, true, true,
                    new ImageCacheConfig(false, DiskCacheStrategy.RESOURCE), true, -1);
        }
    }

    private boolean isSelected(LocalResource r) {
        // An empty set counts every item as selected.
        if (null == allResources || allResources.size() <= 0) {
            return true;
        } else {
            for (LocalResource r2 : allResources) {
                // Matching uses LocalResource.equals, so the result depends on how that class
                // defines equality.
                if (r2.equals(r))
                    return true;
            }
        }
        return false;
    }

    public void clearSelected() {
        allResources.clear();
    }

    /**
     * Holder for the picture layout, also used by the camera entry.
     */
    static class ImageViewHolder extends ResourceViewHolder {

        final ImageView thumbnail;
        final View mask;
        final TextView checkBox;

        ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail_img);
            mask = itemView.findViewById(R.id.photo_mask);
            checkBox = itemView.findViewById(R.id.photo_check);
        }
    }

    /**
     * Holder for the video layout, which adds a duration label.
     */
    static class VideoViewHolder extends ResourceViewHolder {

        final ImageView thumbnail;
        final View mask;
        final TextView checkBox;
        final TextView duration;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            mask = itemView.findViewById(R.id.disable_mask);
            checkBox = itemView.findViewById(R.id.photo_check);
            duration = itemView.findViewById(R.id.resource_duration_tv);
        }
    }

    /**
     * A common base type, so one adapter can hold both picture and video holders.
     */
    static abstract class ResourceViewHolder extends RecyclerView.ViewHolder {

        ResourceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
