/*
 * Backs a four-column picture grid in which each cell can be toggled selected. items holds the
 * pictures in grid order and selected holds the chosen ones, matched by the beans' equals. Every
 * change to either list ends in updateActionViews, which rewrites the count label and enables or
 * disables the action buttons registered with setActionViews. The caller owns the real delete and
 * move work: deleteSelected only drops the selected pictures from the grid.
 */
package com.duowan.bi.doutu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.bi.doutu.view.EmoticonCornerImgLayout;
import com.duowan.bi.entity.EmoticonImgBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The pictures of one emoticon package in the manage screen's grid, each with a selection tag.
 * It keeps the selection and enables the count label and the download, delete, move and
 * select-all buttons from it.
 */
public class EmoticonImgManageAdapter extends BaseAdapter {
    private static final int COLUMNS = 4;

    private final Context context;
    /**
     * One column's width in pixels, used as both sides of a square cell; e.g. a 1080-pixel-wide
     * screen gives 270.
     */
    private final int itemSize;
    private final List<EmoticonImgBean> items = new ArrayList<>();
    /**
     * Compared through the bean's equals by remove, contains and retainAll, so two equal beans
     * count as one selected picture.
     */
    private final List<EmoticonImgBean> selected = new ArrayList<>();

    private TextView countText;
    private View downloadButton;
    private View deleteButton;
    private View moveButton;
    private View selectAllButton;

    public EmoticonImgManageAdapter(Context context) {
        this.context = context;
        this.itemSize = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
    }

    public void setActionViews(TextView countText, View downloadButton, View deleteButton, View moveButton, View selectAllButton) {
        this.countText = countText;
        this.downloadButton = downloadButton;
        this.deleteButton = deleteButton;
        this.moveButton = moveButton;
        this.selectAllButton = selectAllButton;
        // Refreshes the new views at once so they match a selection made before they were
        // registered.
        updateActionViews();
    }

    /**
     * Replaces the pictures; with clearSelection the old selection is dropped, otherwise the
     * pictures still in the list stay selected.
     */
    public void setItems(List<EmoticonImgBean> list, boolean clearSelection) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (clearSelection) {
            selected.clear();
        } else {
            // Keeps only selected pictures that are still in the new list, so none can stay
            // selected without a cell.
            selected.retainAll(items);
        }
        notifyDataSetChanged();
        updateActionViews();
    }

    /**
     * The live backing list; changing it directly skips notifyDataSetChanged and the action views.
     */
    public List<EmoticonImgBean> getItems() {
        return items;
    }

    /** Flips the selection of the cell that was tapped. */
    public void toggleSelection(View view) {
        if (!(view instanceof EmoticonCornerImgLayout)) {
            return;
        }
        // The index stored in the cell by getView decides which picture flips; an index outside
        // the list is ignored.
        int position = ((EmoticonCornerImgLayout) view).getIndex();
        if (position < 0 || position >= items.size()) {
            return;
        }
        EmoticonImgBean item = items.get(position);
        // remove returns false when the picture was not selected, and only then is it added, so
        // one call always flips the state.
        if (!selected.remove(item)) {
            selected.add(item);
        }
        ((EmoticonCornerImgLayout) view).setItemSelectedState(selected.contains(item));
        updateActionViews();
    }

    public boolean isAllSelected() {
        // An empty grid never counts as all selected, even though both lists have size 0.
        return !items.isEmpty() && selected.size() == items.size();
    }

    public void selectAll() {
        selected.clear();
        selected.addAll(items);
        notifyDataSetChanged();
        updateActionViews();
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
        updateActionViews();
    }

    /** The ids of the selected pictures, in grid order. */
    public ArrayList<String> getSelectedImgIds() {
        // Walks items rather than selected, so the ids come in grid order and not in the order
        // they were tapped.
        ArrayList<String> ids = new ArrayList<>();
        for (EmoticonImgBean item : items) {
            if (selected.contains(item)) {
                ids.add(item.imgId);
            }
        }
        return ids;
    }

    public void deleteSelected() {
        items.removeAll(selected);
        selected.clear();
        notifyDataSetChanged();
        updateActionViews();
    }

    /**
     * Out-of-range positions make the call do nothing; the selection is untouched because it holds
     * beans, not positions.
     */
    public void swapItems(int from, int to) {
        if (from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return;
        }
        Collections.swap(items, from, to);
        notifyDataSetChanged();
    }

    private void updateActionViews() {
        int count = selected.size();
        if (countText != null) {
            countText.setText("已选择" + count + "张");
        }
        boolean any = count > 0;
        if (downloadButton != null) {
            downloadButton.setEnabled(any);
        }
        if (deleteButton != null) {
            deleteButton.setEnabled(any);
        }
        if (moveButton != null) {
            moveButton.setEnabled(any);
        }
        if (selectAllButton != null) {
            // The select-all button shows its selected state only while every picture is selected.
            selectAllButton.setSelected(isAllSelected());
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public EmoticonImgBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmoticonCornerImgLayout cell;
        if (convertView instanceof EmoticonCornerImgLayout) {
            cell = (EmoticonCornerImgLayout) convertView;
        } else {
            cell = new EmoticonCornerImgLayout(context);
            // Layout params are set only on new cells; recycled cells already have them.
            cell.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        }
        EmoticonImgBean item = items.get(position);
        cell.bindData(item.imgUrl, position);
        // Every cell is in edit state, and its selection mark is reset from selected, so recycled
        // cells never keep a previous picture's mark.
        cell.setEditState(true);
        cell.setItemSelectedState(selected.contains(item));
        return cell;
    }
}
