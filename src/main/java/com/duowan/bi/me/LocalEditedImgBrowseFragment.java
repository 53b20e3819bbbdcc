/*
 * Lists the image files (jpg, jpeg, png, gif, matched case-insensitively) of one directory, newest
 * first and grouped into sections by modification day, and lets the user select and delete them.
 * initView reads the directory path from the arguments, then scans and groups the files in a
 * background task and builds the adapter on the main thread. Each selection change rewrites a
 * BottomEditBarState, and tryLoadData pushes it into the hosting LocalEditedBrowseActivity through
 * applyActionState, which keeps the activity's bottom bar in step with this list.
 */
package com.duowan.bi.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.duowan.bi.R;
import com.duowan.bi.common.BiLazyFragment;
import com.duowan.bi.me.bean.BottomEditBarState;
import com.duowan.bi.me.bean.Img;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.biger.BiBaseListView;
import com.duowan.biger.SectionAdapter;
import com.ixtebex.lang.utils.ThreadUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class LocalEditedImgBrowseFragment extends BiLazyFragment implements CompoundButton.OnCheckedChangeListener, LocalEditedBrowseActivity.SelectionCallback, LocalEditedBrowseActivity.EditableFragment {

    private BiBaseListView listView;
    private LocalEditedImgAdapter adapter;
    private String imageDir;
    /**
     * Maps a day key to that day's images. It is created as a LinkedHashMap so sections keep the
     * order in which days are first met.
     */
    private HashMap<String, ArrayList<Img>> groupedImages;
    /**
     * Created in initView. updateSelectedCount and deleteSelected write to it and assume initView
     * has already run.
     */
    private BottomEditBarState actionState;
    /**
     * Set to the hosting activity when it implements the listener, so checkbox changes can be
     * relayed to it.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private boolean editMode = false;

    /**
     * Stores the path under "arg_img_dir_path", which initView reads back.
     */
    public static LocalEditedImgBrowseFragment newInstance(String pathOfImgDir) {
        Bundle args = new Bundle();
        args.putString("arg_img_dir_path", pathOfImgDir);
        LocalEditedImgBrowseFragment fragment = new LocalEditedImgBrowseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hands the current actionState to the parent activity, but only while the fragment is
     * attached to a LocalEditedBrowseActivity.
     */
    private void tryLoadData() {
        FragmentActivity activity = getActivity();

        if (isAdded() && activity instanceof LocalEditedBrowseActivity) {
            LocalEditedBrowseActivity parent = (LocalEditedBrowseActivity) activity;
            parent.applyActionState(actionState);
        }
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public BottomEditBarState getActionState() {
        return actionState;
    }

    @Override
    public void toggleSelectAll() {
        // Does nothing before the adapter exists or when there are no images. Otherwise it flips
        // between all and none selected and reports the new count. For example, 10 images with 3
        // selected become 10 selected, and the bar reads "删除(10)" and "全不选".
        if (adapter != null) {
            if (adapter.getImageCount() == 0) {
                return;
            }

            if (adapter.isAllSelected()) {
                adapter.setAllSelected(false);
                updateSelectedCount(0);
            } else {
                adapter.setAllSelected(true);
                updateSelectedCount(adapter.getSelectedCount());
            }
        }
    }

    @Override
    public void deleteSelected() {
        if (adapter != null) {

            // 1.删除操作
            int selectedCount = adapter.deleteSelected();

            // 2.更新操作
            actionState.setChecked(selectedCount != 0);
            // Only the enabled flag is taken from the count the adapter returns, before the state
            // is pushed to the activity.
            tryLoadData();
        }
    }

    @Override
    public void updateSelectedCount(int selectedCount) {
        // A count of zero gives grey 0xff999999, a plain "删除" and a disabled state. Any other
        // count gives 0xffff6464, the count in brackets and an enabled state. The select-all label
        // reads "全不选" only when the count equals the image count. For example, 3 of 10 gives
        // "删除(3)" and "全选".
        boolean noneSelected = (selectedCount == 0);
        actionState.setColor(noneSelected ? 0xff999999 : 0xffff6464);
        actionState.setDeleteText(noneSelected ? "删除" : "删除(" + String.valueOf(selectedCount) + ")");
        actionState.setChecked(!noneSelected);
        actionState.setSelectAllText(selectedCount == adapter.getImageCount() ? "全不选" : "全选");

        tryLoadData();
    }

    @Override
    public void setEditMode(boolean editMode) {
        // The flag is kept even before the adapter exists so the activity can read it back on page
        // changes. The adapter receives it only if it is already built.
        this.editMode = editMode;
        if (adapter != null) {
            adapter.setEditMode(editMode);
        }
    }

    @Override
    protected void initView() {
        Bundle arguments = getArguments();
        actionState = new BottomEditBarState();
        imageDir = arguments.getString("arg_img_dir_path");
        groupedImages = new LinkedHashMap<>();

        if (isAdded() && getActivity() instanceof CompoundButton.OnCheckedChangeListener) {
            checkedChangeListener = (CompoundButton.OnCheckedChangeListener) getActivity();
        }

        // Scanning starts only for an existing directory. Otherwise no adapter is built.
        final File dir = new File(imageDir);
        if (dir.isDirectory() && dir.exists()) {
            showLoadingDialog();
            ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    // The task may run after the fragment was detached, and in that case it stops
                    // before reading the directory.
                    if (!LocalEditedImgBrowseFragment.this.isAdded()) {
                        return;
                    }

                    // 遍历素材目录
                    String[] list = dir.list(
                        new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                filename = filename.toLowerCase();
                                return filename.endsWith(".jpg")
                                    || filename.endsWith(".png")
                                    || filename.endsWith(".jpeg")
                                    || filename.endsWith(".gif");
                            }
                        }
                    );

                    // 材料列表排序
                    List<String> imgList = sortFilesByModified(list);

                    // 按照时间分类素材
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                    // Each file's time is read again to pick its day. For example, names sorted a,
                    // b, c, with a and b modified today and c yesterday, give a today group
                    // holding a and b followed by a yesterday group holding c.
                    for (String imgName : imgList) {
                        String imgPath = imageDir + File.separator + imgName;
                        File imgFile = new File(imgPath);
                        long lastModifiedTime = imgFile.lastModified();
                        Img img = new Img(imgPath, imgFile.getName(), lastModifiedTime);
                        String groupedDate = simpleDateFormat.format(new Date(lastModifiedTime));
                        ArrayList<Img> imgListInEachGroup = groupedImages.get(groupedDate);

                        // Only the first image of a day finds no list. The put afterwards stores
                        // that new list, and for later images it simply re-puts the same list.
                        if (imgListInEachGroup == null) {
                            imgListInEachGroup = new ArrayList<>();
                        }

                        imgListInEachGroup.add(img);
                        groupedImages.put(groupedDate, imgListInEachGroup);
                    }

                    // UI的更新一定要在主线程中进行
                    ThreadUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            showGroupedImages(groupedImages);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(compoundButton, isChecked);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.me_local_edited_img_fragment, null);
        listView = view.findViewById(R.id.local_edited_img_lv);
        listView.setEmptyView(view.findViewById(R.id.empty_view));
        return view;
    }

    /**
     * Sorts the names in place inside the fixed-size list view of the array, newest modification
     * first. A pair with an empty name, or with a path that is not an existing file, compares as
     * equal.
     */
    private List<String> sortFilesByModified(String[] fileNames) {
        // 将文件名数组转化为List
        List<String> imgList = Arrays.asList(fileNames);

        // 按修改时间倒序（后修改的在前）
        Collections.sort(imgList, new Comparator<String>() {
            @Override
            public int compare(String curFileName, String nextFileName) {
                if (TextUtils.isEmpty(curFileName) || TextUtils.isEmpty(nextFileName)) {
                    return 0;
                }

                File curFile = new File(imageDir + File.separator + curFileName);
                File nextFile = new File(imageDir + File.separator + nextFileName);

                if (curFile.isFile() && curFile.exists() && nextFile.isFile() && nextFile.exists()) {
                    // The arguments are reversed to get descending order. For example, times 200
                    // and 100 put the file with 200 first.
                    return Long.compare(nextFile.lastModified(), curFile.lastModified());
                }

                return 0;
            }
        });

        return imgList;
    }

    private void showGroupedImages(HashMap<String, ArrayList<Img>> groupedFileMap) {
        // The adapter is built once, and later calls change nothing while it exists. The item size
        // is the screen width minus 70, divided by 4 for the four columns. For example, 1080 gives
        // 252 with integer division. This fragment is registered as the adapter's listener.
        if (adapter == null) {
            List<SectionAdapter.Section<String, Img>> sections = LocalEditedImgAdapter.groupByDate(groupedFileMap);
            int defSize = (ScreenUtils.getScreenWidth(AppUtils.getApplication()) - 70) / 4;
            adapter = new LocalEditedImgAdapter(getActivity(), sections, 4, defSize);
            adapter.setListener(this);
            listView.setAdapter(adapter);
        }
    }
}
