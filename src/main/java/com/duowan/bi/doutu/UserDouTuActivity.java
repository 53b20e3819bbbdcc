/*
 * Shows the images saved in the app's DOUTU cache directory and lets the user preview, share or
 * delete them. initData starts LoadLocalDouTuTask, which lists .jpg and .gif files newest first,
 * turns names of the form id--rest into DouTuHotImg records and hands them to UserDouTuAdapter on
 * the main thread. In edit mode a cell click toggles its index in selectedIndexes and keeps the
 * delete count and select-all label in step; otherwise it opens a DoutuPopupWindow preview. A
 * completed QQ share or a StateEvent with state 0 runs doShare(7).
 */
package com.duowan.bi.doutu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.bdtracker.AppTaskHelper;
import com.bytedance.bdtracker.DouTuStatistics;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.doutu.view.DoutuPopupWindow;
import com.duowan.bi.doutu.view.EmoticonCornerImgLayout;
import com.duowan.bi.ebevent.EmoticonDeleteEvent;
import com.duowan.bi.ebevent.FinishEvent;
import com.duowan.bi.ebevent.StateEvent;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.util.Callbacks;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户制作的表情
 */

public class UserDouTuActivity extends BaseActivity implements View.OnClickListener, UserDouTuAdapter.OnImgClickListener {
    private ImageView editButton;
    private TextView cancelButton;
    private TextView selectAllButton;
    private TextView deleteButton;
    private BiBaseListView listView;
    private UserDouTuAdapter listAdapter;
    private View emptyView;
    private View bottomBar;
    /**
     * Toggled only through setEditMode and shouldReturnToMain; decides what onImgClick and Back
     * do.
     */
    private boolean editMode = false;
    /**
     * Mirrors the select-all label; onClick flips it on each tap of the select-all button.
     */
    private boolean allSelected = false;
    /**
     * Cleared and refilled by LoadLocalDouTuTask on a worker thread each time a scan runs.
     */
    private ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Holds the getIndex() values of selected cells; cleared whenever edit mode changes and when
     * shouldReturnToMain runs.
     */
    public ArrayList<Integer> selectedIndexes = new ArrayList<>();
    /**
     * Created on the first preview by showPreview and reused afterwards; released in onDestroy.
     */
    private DoutuPopupWindow previewPopup;

    /**
     * Receives the QQ share outcome through onActivityResult; only completion goes on to doShare.
     */
    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastHelper.showText("qq分享取消了");
        }

        @Override
        public void onComplete(Object arg0) {
            ToastHelper.showSuccess("qq分享完成");
            // Uses the same target value as the StateEvent handler.
            doShare(7);
        }

        @Override
        public void onError(UiError arg0) {
            ToastHelper.showError("qq分享错误");
        }
    };

    /**
     * Starts the scan only when external storage is mounted.
     */
    private void bindTitleBar() {
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            ThreadUtils.submitTask(new LoadLocalDouTuTask(this));
        }
    }

    /**
     * Runs on the ThreadUtils pool; scannedImages is filled off the main thread and read only in
     * the runnable posted back with postToMain.
     */
    private static class LoadLocalDouTuTask extends WeakReferenceHolder<UserDouTuActivity> implements Runnable {
        ArrayList<DouTuHotImg> scannedImages = new ArrayList<DouTuHotImg>();
        UserDouTuActivity activity;

        public LoadLocalDouTuTask(UserDouTuActivity reference) {
            super(reference);
            activity = reference;
        }

        @Override
        public void run() {
            // Returns without posting anything when the activity is gone, so no views are touched
            // after destruction.
            if (activity == null || activity.isDestroyed()) {
                return;
            }

            File[] files = CommonUtils
                    .getCacheFile(CommonUtils.CacheFileType.DOUTU)
                    .listFiles();
            // Kept as a final local so the main-thread runnable chooses between list and empty
            // view by the raw directory listing, which counts files the filters below skip.
            final File[] fs = files;

            activity.filePaths.clear();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // Keeps only existing regular files whose names end in ".jpg" or ".gif",
                    // matched case-sensitively.
                    if (files[i] != null && files[i].exists() && files[i].isFile() && (files[i].getName().endsWith(".jpg") || files[i].getName().endsWith(".gif"))) {
                        activity.filePaths.add(files[i].getAbsolutePath());
                    }
                }
            }

            // Sorts newest first: the comparator returns 1 when lhs was modified earlier, so older
            // files move toward the end.
            Collections.sort(activity.filePaths, new FileModifiedComparator());

            scanFiles();

            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    activity.listAdapter.setItems(scannedImages, true);
                    // Edit is enabled only when the adapter reports at least one image.
                    if (activity.listAdapter.getImageCount() <= 0) {
                        activity.editButton.setEnabled(false);
                    } else {
                        activity.editButton.setEnabled(true);
                    }
                    if (fs != null && fs.length > 0) {
                        activity.initStatusBar();
                    } else {
                        activity.showEmptyView();
                    }
                    // Ends the loading state started in initData.
                    activity.dismissLoading();
                }
            });
        }

        private class FileModifiedComparator implements Comparator<String> {
            @Override
            public int compare(String lhs, String rhs) {
                File file1 = new File(lhs);
                File file2 = new File(rhs);

                if (file1.isFile() && file1.exists() && file2.isFile()
                        && file2.exists() && file1.lastModified() < file2.lastModified()) {
                    return 1;
                } else if (file1.lastModified() > file2.lastModified()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }

        /**
         * A name must split on "--" into exactly two non-empty parts: "abc--123.gif" gives listid
         * "abc" and pic_type 2, while names with no "--" or with two of them are skipped. The
         * local path fills the picture and both thumbnail fields.
         */
        private void scanFiles() {
            for (int i = 0; i < activity.filePaths.size(); i++) {
                File scanFile = new File(activity.filePaths.get(i));
                if (!scanFile.isFile()
                        || !scanFile.exists()) {
                    continue;
                }
                String fileName = scanFile.getName();
                String[] idAndTime = fileName.split("--");
                DouTuHotImg record = new DouTuHotImg();
                if (idAndTime != null && idAndTime.length == 2
                        && !TextUtils.isEmpty(idAndTime[0])
                        && !TextUtils.isEmpty(idAndTime[1])) {
                    record.listid = idAndTime[0];
                    record.fpic = activity.filePaths.get(i);
                    record.fthumb = activity.filePaths.get(i);
                    record.fgif_thumb = activity.filePaths.get(i);

                    if (fileName.endsWith(".gif")) {
                        record.pic_type = 2;
                    } else {
                        record.pic_type = 1;
                    }

                    scannedImages.add(record);
                }
            }
        }

    }

    private void initStatusBar() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 分享
     */
    private void doShare(final int target) {

        // 表情分享统计
        if (previewPopup != null && previewPopup.getCurrentImage() != null)
            DouTuStatistics.sendReport(2, previewPopup.getCurrentImage().listid, 1);

        // The statistics report above is sent only when the preview has a current image. The
        // level-task callback may come after the activity is destroyed, so it checks that first
        // and ignores a null result; a level-up shows the animation instead of the result message.
        AppTaskHelper.fetchLevelTask(target, new Callbacks.ResultCallback<AppTaskHelper.ShareResult2, Void>() {
            @Override
            public Void invoke(AppTaskHelper.ShareResult2 result) {
                if (isDestroyed() || result == null) {
                    return null;
                }
                //app分享成功返回的
                if (result.levelUp) {
                    AppTaskHelper.showLevelUpAnimation(UserDouTuActivity.this);
                } else {
                    ToastHelper.showSuccess(result.message);
                }
                return null;
            }
        });
    }

    @Override
    public void initData() {
        // showLoading runs before the scan starts, and the scan's main-thread runnable calls
        // dismissLoading.
        super.initData();
        setTitleText("我制作的表情");
        showLoading();
        bindTitleBar();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // listAdapter, editButton and cancelButton are assigned only in initView, so that has to
        // run before this.
        listAdapter.setImgClickListener(this);
        editButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.user_doutu_activity);

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        listView = (BiBaseListView) findViewById(R.id.content_lv);
        bottomBar = findViewById(R.id.ll_bottom_btn_layout);
        selectAllButton = (TextView) findViewById(R.id.tv_select_all_btn);
        deleteButton = (TextView) findViewById(R.id.tv_delete_selected_btn);
        emptyView = findViewById(R.id.empty_view);

        listView.setAdapter(listAdapter = new UserDouTuAdapter(this));
        setRightIcon(R.drawable.ic_menu_remove);
        setRightText("取消");

        // Edit and cancel are the title bar's right icon and right text views, configured just
        // above.
        editButton = getRightImageView();
        cancelButton = getRightTextView();
        deleteButton.setEnabled(false);

        cancelButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        // Stays disabled until the scan finds at least one image.
        editButton.setEnabled(false);
        return true;
    }

    /**
     * Swaps the edit and cancel buttons, shows or hides the bottom bar and always resets the
     * select-all label and flag. The selection is cleared only when it is not empty, and that same
     * branch resets the delete button.
     */
    private void setEditMode(boolean isEdit) {
        if (isEdit) {
            editButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            setTitleText("删除表情");

        } else {
            cancelButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            setTitleText("我的表情");
        }

        listAdapter.setEditMode(isEdit);
        editMode = isEdit;

        selectAllButton.setText("全选");
        allSelected = false;

        if (selectedIndexes != null && selectedIndexes.size() > 0) {

            selectedIndexes.clear();

            updateDeleteButton(0);
        }
    }

    /**
     * onActivityResult matches this request code before handing the data to the Tencent SDK.
     */
    private static final int SHARE_QQ_REQUEST_CODE = 10103;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK with this request code are not forwarded to
        // qqShareListener.
        if (resultCode == Activity.RESULT_OK
                && requestCode == SHARE_QQ_REQUEST_CODE) {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    qqShareListener);
        }
    }

    /**
     * The label names the action the next tap will take, and allSelected feeds onClick's toggle.
     */
    public void setSelectAllState(boolean select) {
        if (select) {
            selectAllButton.setText("全不选");
        } else {
            selectAllButton.setText("全选");
        }

        allSelected = select;
    }

    /**
     * A count of 3 shows "删除(3)" and enables the button; a count of 0 shows plain "删除" and
     * disables it.
     */
    public void updateDeleteButton(int count) {
        if (count == 0) {
            deleteButton.setTextColor(0xFF999999);
            deleteButton.setText("删除");
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setTextColor(0xFFFF6464);
            deleteButton.setText("删除(" + String.valueOf(count) + ")");
            deleteButton.setEnabled(true);
        }
    }

    /**
     * Resets this activity's edit state directly instead of through setEditMode, leaving the
     * adapter's edit mode and the select-all label as they are, and disables the edit button.
     */
    public void shouldReturnToMain() {
        selectedIndexes.clear();
        bottomBar.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        editButton.setEnabled(false);

        allSelected = false;
        editMode = false;
        setTitleText("我的表情");
    }

    @Override
    public void onBackPressed() {
        // In edit mode, Back only leaves edit mode instead of closing the screen.
        if (editMode) {
            setEditMode(!editMode);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == editButton || v == cancelButton) {
            // Edit and cancel share one toggle, since only one of them is visible at a time.
            setEditMode(!editMode);
        } else if (v == deleteButton) {
            // 确定删除
            listAdapter.deleteSelectedImages();

            // Tells other EventBus subscribers that images were deleted.
            EventBus.getDefault().post(new EmoticonDeleteEvent(0));
        } else if (v == selectAllButton) {
            // Both calls use the value before the flip, so they agree: from false, the adapter
            // selects everything and allSelected becomes true.
            listAdapter.selectAll(!allSelected);
            setSelectAllState(!allSelected);
        }

    }

    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (previewPopup != null) {
            // Lets the preview popup free its resources; it exists only if a preview was ever
            // shown.
            previewPopup.release();
        }

    }

    @Subscribe
    public void onEventMainThread(FinishEvent event) {
        if (event != null) {
            // Any non-null FinishEvent closes this screen.
            finish();
        }
    }

    @Subscribe
    public void onEventMainThread(StateEvent event) {
        // Runs the same doShare(7) as a completed QQ share.
        if (event != null && event.state == 0)
            doShare(7);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (previewPopup != null) {
            // Forwards permission results to the preview popup when one has been created.
            previewPopup.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, UserDouTuActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onImgClick(EmoticonCornerImgLayout itemLayout, DouTuHotImg hotImg, int position) {
        if (editMode) {
            // The selection key is the cell's getIndex(), not the position argument.
            int newMask = itemLayout.getIndex();

            int pos = -1;
            boolean needToDelete = false;

            // Finding the index means the click deselects the cell; not finding it means the click
            // selects it.
            for (int i = 0; i < selectedIndexes.size(); i++) {
                if (selectedIndexes.get(i) == newMask) {
                    pos = i;
                    needToDelete = true;
                    break;
                }
            }

            if (needToDelete) {
                selectedIndexes.remove(pos);
            } else {
                selectedIndexes.add(newMask);
            }

            itemLayout.setItemSelectedState(!needToDelete);

            updateDeleteButton(selectedIndexes.size());

            // Select-all follows whether every image is selected: with 5 images, selecting the
            // fifth sets it to true, and deselecting any one sets it back to false.
            if (selectedIndexes.size() == listAdapter.getImageCount()) {
                setSelectAllState(true);
                listAdapter.setAllSelected(true);

            } else {
                setSelectAllState(false);
                listAdapter.setAllSelected(false);
            }
        } else {
            // Outside edit mode, a click on a cell with no image does nothing.
            if (hotImg == null) {
                return;
            }

            showPreview(listView, listAdapter.getItems(), position);
        }
    }

    private void showPreview(View parent, List<DouTuHotImg> listData, int position) {
        // The popup and its listeners are built once; later calls only set new data and show it
        // again.
        if (previewPopup == null) {
            previewPopup = new DoutuPopupWindow(this, 2, 2);
            previewPopup.setFileSelectListener(new DoutuPopupWindow.OnFileSelectedListener() {
                @Override
                public void onFileSelected(File file) {

                }
            });

            previewPopup.setDismissListener(new DoutuPopupWindow.OnDismissListener() {
                @Override
                public void onDismiss(int position) {
                    // Assumes three images per row, so image 7 maps to row 2; the list scrolls
                    // only when that row is outside the visible range.
                    int row = position / 3;
                    //目标行已在可见范围内时不处理，否则滚动到该行
                    if (listView.getFirstVisiblePosition() <= row &&
                            row <= listView.getFirstVisiblePosition() + listView.getChildCount()) {

                    } else {
                        listView.smoothScrollToPositionFromTop(row, 0);
                    }
                }
            });
        }

        // Passes the whole adapter list with the clicked position, so the preview can move through
        // all images.
        previewPopup.setDataAt(listData, position);
        previewPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
