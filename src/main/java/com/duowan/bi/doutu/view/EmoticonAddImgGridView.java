/*
 * Grid editor for the images of a new emoticon package. Adapter position 0 is an add cell: tapping
 * it calls onAdd, it cannot be dragged, and loops that look at images start at 1. The other cells
 * are images that a long press drags into a new order. launchPicker opens the resource selector
 * with the current images preselected. Upload state is kept in two places: per-item modes set
 * through the adapter's items, and uploadedPaths, which allUploaded and getUnuploadCount compare
 * with the item count minus the add cell.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.doutu.adapter.CreateEmoticonPkgAdapter;
import com.duowan.bi.doutu.bean.EmoticonCoverItem;
import com.duowan.bi.utils.FrescoImageSelectorLoader;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.view.draggridview.DragGridView;
import com.dralavo.imageselector.ResourceSelectorAPI;
import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmoticonAddImgGridView extends LinearLayout{
    private DragGridView dragGridView;
    private CreateEmoticonPkgAdapter adapter;
    private CreateEmoticonPkgItemView.PkgItemListener emoticonClickListener;
    private TextView emptyHintView;
    private BaseActivity activity;
    private int maxPicCount;
    private ArrayList<String> uploadedPaths;

    public EmoticonAddImgGridView(Context context) {
        this(context,null);
    }

    public EmoticonAddImgGridView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public EmoticonAddImgGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        emptyHintView = new TextView(context);
        // Shown only while the grid holds at least one image beside the add cell.
        emptyHintView.setText("长按并拖动可以排序图片~");
        emptyHintView.setTextSize(12F);
        emptyHintView.setTextColor(0xff999999);
        emptyHintView.setPadding(ScreenUtils.dip2px(context, 10F), 0, 0, 0);
        addView(emptyHintView);
        emptyHintView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        lp.topMargin = ScreenUtils.dip2px(context, 7F);
        dragGridView = new DragGridView(context);
        dragGridView.setNumColumns(3);
        dragGridView.setVerticalSpacing(ScreenUtils.dip2px(context, 10F));
        dragGridView.setPadding(ScreenUtils.dip2px(context, 10F), 0, 0, 0);
        // Keeps the add cell fixed at position 0 while other cells are dragged.
        dragGridView.setForbidChangePos(0);
        addView(dragGridView,lp);
        uploadedPaths = new ArrayList<>();

        adapter = new CreateEmoticonPkgAdapter(context);
        dragGridView.setAdapter(adapter);
        dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                    // Only the add cell reacts to taps.
                    if (position == 0) {
                        if (null != emoticonClickListener) {
                            emoticonClickListener.onAdd();
                        }
                    }
            }
        });

        dragGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Returns true even for the add cell, so the long press is always consumed.
                    if (position != 0) {
                        dragGridView.startDrag(position);
                    }
                return true;
            }
        });

        // The drag and drop callbacks are empty; reordering is left to DragGridView and the
        // adapter.
        dragGridView.setOnDragListener(new DragGridView.OnDragListener() {

            @Override
            public void onItemMoved(int from, int to) {
            }

            @Override
            public void onItemDragged(int position) {
            }
        });

        dragGridView.setOnDropListener(new DragGridView.OnDropListener() {

            @Override
            public void onDrop() {
            }
        });
    }

    public void setActivity(BaseActivity act) {
        activity = act;
    }

    public void setEmoticonClickListener(CreateEmoticonPkgItemView.PkgItemListener listener) {
        emoticonClickListener = listener;
        adapter.setListener(listener);
    }

    /**
     * Skips the add cell and turns each imageUrl into a file-based resource, so the picker opens
     * with the current images already chosen.
     */
    private ArrayList<LocalResource> getSelectedList() {
        final List<EmoticonCoverItem> list = adapter.getItems();
        ArrayList<LocalResource> selectedList = new ArrayList<>();

        for (int i = 1; i < list.size(); i++) {
            LocalResource localResource = LocalResource.createImageTypeLocalResource(new File(list.get(i).imageUrl));
            selectedList.add(localResource);
        }
        return selectedList;
    }

    public void setItemErrorState(String picPath) {
        if (TextUtils.isEmpty(picPath)) {
            return;
        }
        final List<EmoticonCoverItem> list = adapter.getItems();
        // Only the first matching image is changed, with editMode set directly to 3.
        for (int i = 1; i < list.size(); i++) {
            if (picPath.equals(list.get(i).imageUrl)) {
                list.get(i).editMode = 3;
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    public void setUploadProgress(String picPath, int progress) {
        if (TextUtils.isEmpty(picPath)) {
            return;
        }
        final List<EmoticonCoverItem> list = adapter.getItems();

        // This search starts at index 0. The progress value is stored in selectedIndex after
        // setMode(2).
        for (int i = 0; i < list.size(); i++) {
            if (picPath.equals(list.get(i).imageUrl)) {
                list.get(i).setMode(2);
                list.get(i).selectedIndex = progress;
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    public void setMaxPicCount(int max) {
        maxPicCount = max;
    }

    public void launchPicker() {
        // An unset maximum of 0 becomes 50, and that value is written back to the field.
        maxPicCount = maxPicCount == 0 ? 50 : maxPicCount;
        // setActivity must have been called first, since the builder is created from that
        // activity.
        ResourceSelectorAPI.newBuilderForActivity(activity)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setSelectMode(1)
                .setPreviewEnabled(true)
                .setMaxCount(maxPicCount)
                .setSelectedList(getSelectedList())
                .setFilters(new SelectableFilter[]{new GifFileLengthFilter(1572864L)})
                .setRequestCode(3889)
                .start();
    }

    public void setPictures(List<EmoticonCoverItem> paths, boolean needScroll) {
        if (paths != null) {
            adapter.setData(paths, needScroll);
            adapter.notifyDataSetChanged();
            // Null leaves the grid and hint unchanged.
            emptyHintView.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 所有图片已上传完成
     */
    public boolean allUploaded() {
        // The minus one is for the add cell. Paths are counted, not compared; each path is recorded
        // once and dropped again when its item is removed.
        return (getPictures().size() - 1) == uploadedPaths.size();
    }

    public void clearUploadedPaths() {
        uploadedPaths.clear();
    }

    /**
     * 获取所有的表情图
     */
    public List<EmoticonCoverItem> getPictures() {
        return adapter.getItems();
    }

    /**
     * 未上传图片的个数
     */
    public int getUnuploadCount() {
        // For example, the add cell plus five images with two paths marked gives 6 − 1 − 2 = 3.
        return getPictures().size() - 1 - uploadedPaths.size();
    }

    public void markUploaded(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Duplicates are ignored, and a path is recorded even if no item carries it.
        if (!uploadedPaths.contains(path)) {
            uploadedPaths.add(path);
        }

        final List<EmoticonCoverItem> list = adapter.getItems();
        for (int i = 0; i < list.size(); i++) {
            if (path.equals(list.get(i).imageUrl)) {
                list.get(i).setMode(4);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    public void removeItem(int position) {
        // The path is dropped before the item goes, because it is read from that item; position
        // uses the same indexing as getPictures, where 0 is the add cell.
        uploadedPaths.remove(adapter.getItems().get(position).imageUrl);
        adapter.remove(adapter.getItem(position));
        emptyHintView.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 重置所有未上传元素的状态
     */
    public void resetUploadStates() {
        final List<EmoticonCoverItem> list = adapter.getItems();
        for (int i = 1; i < list.size(); i++) {
            // Items with editMode 4 keep their state; every other image gets setMode(1), and the
            // add cell is skipped.
            if (list.get(i).editMode != 4) {
                list.get(i).setMode(1);
            }
        }

        adapter.notifyDataSetChanged();
    }
}
