/*
 * Lists local resource folders with each one's name, item count and cover, and marks one folder as
 * selected. The selection is stored as an index. That index is recomputed by matching a folder
 * with equals whenever the folders are replaced or a folder is chosen, and a null or unmatched
 * folder falls back to index 0. Clicks report the tagged row position to the listener with no load
 * errors.
 */
package com.yy.bimodule.resourceselector.resource.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.service.image.IImageService;
import com.bytedance.bdtracker.AxisCenter;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.ImageLoader;
import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ResourceFolderAdapter extends RecyclerView.Adapter<ResourceFolderAdapter.FolderViewHolder>
        implements View.OnClickListener {

    private List<LocalResourceFolder> folders = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * An index into folders. It can be 0 while the list is empty; getSelectedFolder returns null
     * in that case.
     */
    private int selectedIndex = 0;
    private ResourceItemClickListener itemClickListener;

    public ResourceFolderAdapter(Context context, ImageLoader loader) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * A linear scan that returns 0 for a null folder, an empty list or no match, so a first-place
     * match and a missing folder give the same result.
     */
    private int indexOfFolder(LocalResourceFolder f) {
        int count = getItemCount();
        if (null == f || count <= 0) return 0;

        for (int i = 0; i < count; i++) {
            LocalResourceFolder curFolder = folders.get(i);
            if (f.equals(curFolder)) {
                return i;
            }
        }

        return 0;
    }

    public void setFolders(List<LocalResourceFolder> data, LocalResourceFolder currentFolder) {
        folders.clear();
        if (null != data && data.size() > 0) {
            folders.addAll(data);
        }
        // Recomputed after the list is replaced so the index follows the same folder; if
        // currentFolder now sits at index 3, selectedIndex becomes 3.
        this.selectedIndex = indexOfFolder(currentFolder);
        notifyDataSetChanged();
    }

    public LocalResourceFolder getItem(int pos) {
        return folders.get(pos);
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.brs_item_folder, parent, false);
        return new FolderViewHolder(v);
    }

    public void setSelectedFolder(LocalResourceFolder f) {
        this.selectedIndex = indexOfFolder(f);
        // A full refresh, so the marker is cleared from the previously selected row as well.
        notifyDataSetChanged();
    }

    @Nullable
    public LocalResourceFolder getSelectedFolder() {
        // The range check covers the empty list, where the default index 0 is out of range.
        if (selectedIndex < 0 || selectedIndex >= getItemCount()) {
            return null;
        }
        return getItem(selectedIndex);
    }

    public void setOnItemClickListener(ResourceItemClickListener l) {
        this.itemClickListener = l;
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        holder.itemView.setTag(R.id.base_view_holder_position, position);
        holder.itemView.setOnClickListener(this);
        LocalResourceFolder folder = getItem(position);
        holder.nameText.setText(folder.getName());
        // Shows the size of the folder's resource list, formatted with the default locale.
        holder.countText.setText(String.format(Locale.getDefault(), "%d", folder.resourceList.size()));
        AxisCenter.Companion.getService(IImageService.class).loadUrl(folder.getCoverPath(), holder.cover,
                R.drawable.rs_img_place_holder, -1);
        if (selectedIndex == position) {
            holder.selectedTag.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so row layout does not shift
            // with selection.
            holder.selectedTag.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public long getItemId(int pos) {
        // Each item's id is simply its position.
        return pos;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onClick(View v) {
        Integer pos = (Integer) v.getTag(R.id.base_view_holder_position);
        if (null != pos && null != this.itemClickListener) {
            // Folder clicks pass null, because this adapter keeps no load errors.
            itemClickListener.onItemClick(v, pos, null);
        }
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {

        TextView nameText, countText;
        ImageView cover, selectedTag;

        FolderViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.folder_name_tv);
            cover = itemView.findViewById(R.id.folder_cover);
            countText = itemView.findViewById(R.id.image_num_tv);
            selectedTag = itemView.findViewById(R.id.selected_tag);
            itemView.setTag(this);
        }
    }
}
