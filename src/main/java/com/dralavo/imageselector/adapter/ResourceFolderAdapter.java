/*
 * Drives a RecyclerView list of LocalResourceFolder entries, showing each folder's name, resource
 * count and cover, and marking one selected row. The selection is kept as an index into folders:
 * setData and setSelectedFolder recompute it through indexOfFolder, and getSelectedFolder reads it
 * back. Item clicks reach the ItemClickListener through a position tag set at bind time.
 */
package com.dralavo.imageselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.imageselector.ImageLoader;
import com.dralavo.imageselector.R;
import com.dralavo.imageselector.loader.LocalResourceFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ResourceFolderAdapter extends RecyclerView.Adapter<ResourceFolderAdapter.FolderHolder> implements
    View.OnClickListener {
    private LayoutInflater inflater;
    private ItemClickListener clickListener;
    private List<LocalResourceFolder> folders = new ArrayList<>();
    private ImageLoader imageLoader;
    /**
     * Index of the marked row; it starts at 0 and falls back to 0 when the requested folder is not
     * found.
     */
    private int selectedIndex = 0;
    private Context context;

    public ResourceFolderAdapter(Context context, ImageLoader imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * Linear search using equals. It returns 0 for a null folder, an empty list or no match, so
     * the first row is marked by default.
     */
    private int indexOfFolder(LocalResourceFolder folder) {
        int count = getItemCount();
        if (folder != null && count > 0) { // 如果有指定选择的文件夹
            for (int i = 0; i < count; i++) { // 搜索指定文件夹的position
                if (folder.equals(folders.get(i))) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void setData(List<LocalResourceFolder> data, LocalResourceFolder selected) {
        folders.clear();

        if (data != null && data.size() > 0) {
            folders.addAll(data);
        }
        // Must be recomputed after the list is replaced, since the old index may now point at a
        // different folder.
        selectedIndex = indexOfFolder(selected);
        notifyDataSetChanged();
    }

    public LocalResourceFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * The id is just the position, so ids change whenever the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer)v.getTag(R.id.base_view_holder_position);

        if (position != null && clickListener != null) {
            clickListener.onItemClick(v, position);
        }
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rs_item_folder, parent, false);
        return new FolderHolder(view);
    }

    public void setSelectedFolder(LocalResourceFolder folder) {
        selectedIndex = indexOfFolder(folder);
        notifyDataSetChanged();
    }

    /**
     * Null when the list is empty, because the default index 0 is then out of range.
     */
    @Nullable
    public LocalResourceFolder getSelectedFolder() {
        if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
            return getItem(selectedIndex);
        }
        return null;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
        holder.itemView.setTag(R.id.base_view_holder_position, position);
        holder.itemView.setOnClickListener(this);

        LocalResourceFolder media = getItem(position);
        holder.nameView.setText(media.getName());
        // The count is formatted with the default locale.
        holder.countView.setText(String.format(Locale.getDefault(), "%d", media.resourceList.size()));
        imageLoader.displayImage(context, media.getCoverPath(), holder.coverView);

        // INVISIBLE rather than GONE keeps the tag's space, so the row layout does not shift when
        // selection moves.
        if (selectedIndex == position) {
            holder.selectedTag.setVisibility(View.VISIBLE);
        } else {
            holder.selectedTag.setVisibility(View.INVISIBLE);
        }
    }

    class FolderHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        SimpleDraweeView coverView;
        ImageView selectedTag;
        TextView countView;

        FolderHolder(View view) {
            super(view);
            nameView = (TextView)view.findViewById(R.id.folder_name_tv);
            coverView = (SimpleDraweeView)view.findViewById(R.id.folder_cover);
            countView = (TextView)view.findViewById(R.id.image_num_tv);
            selectedTag = (ImageView)view.findViewById(R.id.selected_tag);
            view.setTag(this);
        }
    }
}
