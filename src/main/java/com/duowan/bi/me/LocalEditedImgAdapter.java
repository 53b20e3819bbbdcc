/*
 * Shows locally edited images as date-headed sections in a grid, and lets the user select and
 * delete them. The section list `groups` drives selection counting and bulk selection. `images`
 * holds the same items flattened in section order. setItems keeps both in step and also hands the
 * sections to SectionAdapter. Check changes on item views trigger a full recount, which is
 * forwarded through the callback given to setListener. Deletion removes files on a worker thread,
 * then on the main thread regroups the remaining images by day and reloads the adapter.
 */
package com.duowan.bi.me;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.duowan.bi.me.bean.Img;
import com.duowan.bi.me.view.LocalEditedImgLayout;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.view.ToastHelper;
import com.duowan.biger.BiBaseListView;
import com.duowan.biger.SectionAdapter;
import com.ixtebex.lang.utils.ThreadUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter is its own SelectionCallback, so item views and the outside listener share one
 * recount path; updateSelectedCount only relays to browseListener.
 */
public class LocalEditedImgAdapter extends SectionAdapter<String, Img> implements CompoundButton.OnCheckedChangeListener, LocalEditedBrowseActivity.SelectionCallback {
    private Context context;
    /**
     * The sections currently shown; setItems replaces it or appends to it, and every selection
     * method walks it.
     */
    private List<Section<String, Img>> groups;
    private boolean        editMode = false;
    /**
     * A flat copy of every item across all sections, in section order; getImageCount reports its
     * size and deleteSelected compares against it.
     */
    private ArrayList<Img> images;
    private LocalEditedBrowseActivity.SelectionCallback browseListener; // 选中的个数回调
    /**
     * Captured from the first non-null parent seen in getView; the cast assumes that parent is a
     * BiBaseListView.
     */
    private BiBaseListView listView;

    public LocalEditedImgAdapter(Context context, List<Section<String, Img>> groups, int columnCount, int columnSpace) {
        super(context, groups, columnCount, columnSpace);
        this.context = context;
        this.groups = groups;
        images = new ArrayList<>();
        // cleanHold is true here, so images starts out holding exactly the constructor's sections.
        rebuildImages(groups, true);
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }


    @Override
    public void updateSelectedCount(int count) {
       // setListener must be called before any recount, because browseListener is used here
       // without a null check.
       browseListener.updateSelectedCount(count);
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode clears every selection, and setAllSelected also refreshes the view;
        // entering edit mode only refreshes, so existing selections stay.
        if(!editMode){
            setAllSelected(false);
        }else{
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (listView == null && parent != null) {
            listView = (BiBaseListView) parent;
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Recounts every item instead of adjusting by one, so the number stays right no matter
        // which item toggled.
        updateSelectedCount(getSelectedCount());
    }

    private void rebuildImages(List<Section<String, Img>> groups, boolean cleanHold) {
        // With cleanHold false the new items are appended after the existing ones, matching the
        // append that setItems does on groups.
        if (cleanHold) {
            images.clear();
        }
        for (Section<String, Img> g : groups) {
            int n = g.getItemCount();
            for (int i = 0; i < n; i++) {
                images.add(g.getItem(i));
            }
        }
    }

    public void setListener(LocalEditedBrowseActivity.SelectionCallback listener) {
        this.browseListener = listener;
    }

    public int getSelectedCount() {
        int count = 0;
        for (Section<String, Img> g : groups) {
            // When context is null every section is skipped, so the result is 0.
            if (context != null) {
                int n = g.getItemCount();
                for (int i = 0; i < n; i++) {
                    Img img = g.getItem(i);
                    if (img.isSelected()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public boolean isAllSelected() {
        // Stops at the first unselected item; with no sections, or only empty ones, the result is
        // true.
        for (Section<String, Img> g : groups) {
            if (context != null) {
                int n = g.getItemCount();
                for (int i = 0; i < n; i++) {
                    Img img = g.getItem(i);
                    if (!img.isSelected()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public View getHeaderView(Section<String, Img> section, View convertView, ViewGroup parent) {
        TextView view = null;
        // Header views are recycled and only their text is rebound; a new one gets 8dp start
        // padding, 10dp top padding, full width and a fixed 40dp height.
        if (convertView == null) {
            view = new TextView(context);
            view.setPadding(DensityUtils2.dpToPx(8.0f), DensityUtils2.dpToPx(10.0f), 0, 0);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils2.dpToPx(40.0f)));
            convertView = view;
        } else {
            view = (TextView) convertView;
        }
        view.setText(section.getHeader());
        return convertView;
    }

    public int getImageCount() {
        return images.size();
    }

    @Override
    public void setItems(List<Section<String, Img>> items, boolean cleanHold) {
        if (cleanHold) {
            // With cleanHold the caller's list becomes the adapter's own list; otherwise the new
            // sections are appended to the current ones.
            groups = items;
        } else {
            groups.addAll(items);
        }
        // images is rebuilt from the same items before the superclass sees them, so getItemView
        // binds against the updated flat list.
        rebuildImages(items, cleanHold);
        super.setItems(items, cleanHold);
    }

    @Override
    public View getItemView(Section<String, Img> section, final int position, View convertView, ViewGroup parent) {
        LocalEditedImgLayout view = null;
        if (convertView == null) {
            view = new LocalEditedImgLayout(context);
            convertView = view;
        } else {
            view = (LocalEditedImgLayout) convertView;
        }
        // A position at or past the section's item count is made INVISIBLE, which keeps the cell's
        // space but draws nothing.
        if (position >= section.getItemCount()) {
            view.setVisibility(View.INVISIBLE);
        } else {
            // Registers this adapter on every bound item, so any check change ends in
            // onCheckedChanged and a recount.
            view.setCheckedListener(LocalEditedImgAdapter.this);
            view.setVisibility(View.VISIBLE);
            view.setState(editMode);
            // Each item is bound together with the whole flat image list, not just its own
            // section.
            view.bind(images, section.getItem(position));
        }
        return convertView;
    }

    public void setAllSelected(boolean selected) {
        // Marks every item in every section, then refreshes once.
        for (Section<String, Img> g : groups) {
            if (context != null) {
                int n = g.getItemCount();
                for (int i = 0; i < n; i++) {
                    Img img = g.getItem(i);
                    img.setSelected(selected);
                }
            }
        }
        notifyDataSetChanged();
    }

    public int deleteSelected(){
        // Filled on the worker thread and read later by the main-thread runnable, which is posted
        // only after the whole loop finishes.
        final ArrayList<Img> delelteImgs = new ArrayList<>();
        // The day key used to rebuild sections after a partial delete.
        final SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                for (Section<String, Img> g : groups) {
                    if (context != null) {
                        int n = g.getItemCount();
                        // The media store is told only about files whose delete succeeded.
                        ArrayList<String> paths = new ArrayList<>();
                        for (int i = 0; i < n; i++) {
                            Img img = g.getItem(i);
                            // A delete is tried only for a selected item with a non-empty path
                            // naming an existing regular file; if it fails, the item stays in the
                            // list.
                            if (img.isSelected() && !TextUtils.isEmpty(img.getPath())) {
                                File file = new File(img.getPath());
                                if (file.isFile() && file.exists()) {
                                    if (file.delete()) {
                                        paths.add(img.getPath());
                                        delelteImgs.add(img);
                                    }
                                }
                            }
                        }
                        // the media store's delete takes one path ("_data=?") a call
                        for (String path : paths) {
                            MediaFileUtils.deleteMediaImages(new String[]{path});
                        }
                    }
                }
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        int count = delelteImgs.size();
                        // When nothing was deleted, the adapter and the selection are left as they
                        // were.
                        if (count > 0) {
                            //更新数据
                            ToastHelper.showSuccess("\u6210\u529f\u5220\u9664" + String.valueOf(count) + "\u5f20\u56fe\u7247~");
                            // When the deleted count equals the total, the sections are cleared,
                            // the adapter reloads empty and edit mode ends.
                            if(count == images.size()){
                                groups.clear();
                                setItems(groups, true);
                                setEditMode(false);
                                updateSelectedCount(0);
                            }else{
                                images.removeAll(delelteImgs);
                                // The remaining images are regrouped by the day of their
                                // last-modified time. The LinkedHashMap keeps days in the order of
                                // each day's first image, so images ordered day X, day Y, day X
                                // give section X with two images, then Y.
                                LinkedHashMap<String, ArrayList<Img>> dateMap = new LinkedHashMap<>();
                                for(Img img : images){
                                    String key = formater.format(new Date(img.getLastModifyTime()));
                                    ArrayList<Img> imgs = dateMap.get(key);
                                    if(imgs == null){
                                        imgs = new ArrayList<Img>();
                                    }
                                    imgs.add(img);
                                    dateMap.put(key, imgs);
                                }
                                // This local list hides the field; setItems with cleanHold true
                                // then makes it the adapter's groups.
                                List<Section<String, Img>> groups = groupByDate(dateMap);
                                setItems(groups, true);
                                updateSelectedCount(0);
                            }
                        }
                    }
                });
            }
        });
        // Returns the image count at the moment of the call; the deletion finishes later on the
        // worker thread.
        return images.size();
    }

    /**
     * Builds one section per entry in the map's iteration order: a LinkedHashMap keeps insertion
     * order, while a plain HashMap gives no fixed order.
     */
    public static List<Section<String, Img>> groupByDate(HashMap<String, ArrayList<Img>> imgMap){
        List<Section<String, Img>> content = new ArrayList<>();
        for(Map.Entry<String, ArrayList<Img>> entry : imgMap.entrySet()) {
            String date = entry.getKey();
            ArrayList<Img> imgs = entry.getValue();
            content.add(new Section<String, Img>(date, imgs));
        }
        return content;
    }
}
