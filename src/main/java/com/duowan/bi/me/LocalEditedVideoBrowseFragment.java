/*
 * Lists the mp4 videos in the app's video cache directory, lets the user select and delete them in
 * an edit mode, and reports the selection to the hosting LocalEditedBrowseActivity through a
 * BottomEditBarState. createView inflates the layout and creates the bar state, and initView then
 * attaches the adapter and checks the storage permission before loading. Loading scans the
 * directory on a background thread, fills the shared videoItems list and sends message 2 to
 * handler, which hands the list to the adapter. Select-all and delete act on the adapter and the
 * list, then call updateSelectedCount to refresh the bar. A static helper saves one video frame as
 * a JPEG in the thumbnail cache on a background thread, optionally showing progress on the
 * activity it was given.
 */
package com.duowan.bi.me;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.bdtracker.DirectoryWatcher;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.BiApplication;
import com.duowan.bi.R;
import com.duowan.bi.common.BiLazyFragment;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.permission.PermissionRequester;
import com.duowan.bi.me.bean.BottomEditBarState;
import com.duowan.bi.tool.WxTimelineVideoDialog;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.ThreadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements both activity callback interfaces, so the host activity can switch edit mode, toggle
 * select-all and trigger deletion.
 */
public class LocalEditedVideoBrowseFragment extends BiLazyFragment implements LocalEditedBrowseActivity.SelectionCallback , LocalEditedBrowseActivity.EditableFragment {

    /**
     * Created in createView; until then updateSelectedCount returns without doing anything.
     */
    private BottomEditBarState bottomBar;
    public int pageIndex;
    public int weiXinSwitchStatus;
    private View rootView3;
    private ListView listView;
    /**
     * Filled by the loader task, trimmed by deleteSelectedFiles, and passed whole to the adapter
     * each time.
     */
    private ArrayList<LocalEditedVideoAdapter.VideoItem> videoItems = new ArrayList<LocalEditedVideoAdapter.VideoItem>();
    private boolean editMode = false;


    private LocalEditedVideoAdapter adapter;
    /**
     * Acts only on what == 2, which loadVideoFiles sends after a scan so the adapter is updated on
     * this handler's thread and not on the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                adapter.setItems(videoItems);
            }
        }
    };

    /**
     * Decides from the adapter's selection state, not the list; selecting all of 5 items reports a
     * count of 5, giving "删除(5)".
     */
    private void toggleAllSelection() {
        if (adapter.isAllSelected()) {
            deselectAll();
            updateSelectedCount(0);
        } else {
            selectAll();
            updateSelectedCount(videoItems.size());
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Below API 23 it loads at once; otherwise a missing permission is requested with request code
     * 1, the code onRequestPermissionsResult checks.
     */
    private void checkPermissionAndLoad() {
        if (Build.VERSION.SDK_INT>=23){

            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(getActivity(),new  String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }else{
                loadVideoFiles();               //加载视频
            }
        }else{
            loadVideoFiles();               //加载视频
        }


    }

    /**
     * Walks backwards so remove(i) never shifts an index that is still to be visited.
     */
    private void deleteSelectedFiles() {
        ArrayList<String> deletedPaths = new ArrayList<>();
        int selectCount = 0;
        for (int i = videoItems.size() - 1; i >= 0; i--) {
            if (videoItems.get(i).selected) {
                File file = new File(videoItems.get(i).path);
                // A selected path that is not an existing regular file stays in the list, but it
                // is still counted in selectCount and so in the toast.
                if(file.isFile() && file.exists()){
                    // The item leaves the list before the delete, so it is gone even if
                    // file.delete() returns false.
                    videoItems.remove(i);
                    boolean delete = file.delete();
                    if (delete) {
                        deletedPaths.add(file.getAbsolutePath());
                    }
                }

                selectCount++;
            }
        }
        ToastHelper.showText("成功删除" + selectCount + "个视频~");
        // An emptied list also ends edit mode; in both cases the bar is reset to the
        // zero-selection state.
        if (videoItems.size() == 0) {
            setEditMode(false);
            updateSelectedCount( 0);
        } else {
            updateSelectedCount( 0);
        }
        adapter.setItems(videoItems);
    }

    private void loadVideoFiles() {
        // If storage is not mounted it returns silently, so the list and adapter keep their
        // current contents.
        if(!Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)){  //检查存储卡是否可用
            return;
        }
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    File[] srcFiles = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO).listFiles();
                    if (srcFiles != null) {
                        for(int i = 0; i < srcFiles.length;i++){

                            // Keeps only non-null regular files with a non-zero length whose name
                            // ends with "mp4"; thumbPath is the video path itself.
                            if(srcFiles[i] != null && srcFiles[i].isFile()&&srcFiles[i].length()>0 && srcFiles[i].getName().endsWith("mp4")){
                                LocalEditedVideoAdapter.VideoItem item = new LocalEditedVideoAdapter.VideoItem();
                                item.thumbPath = srcFiles[i].getAbsolutePath();
                                item.path = srcFiles[i].getAbsolutePath();
                                videoItems.add(item);
                            }
                        }
                    }

                    // Sent even when listFiles returned null, so the adapter still receives the
                    // list; an exception skips the message.
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void selectAll() {
        adapter.selectAll();
    }

    private void deselectAll() {
        adapter.deselectAll();
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void toggleSelectAll() {
        // With no items there is nothing to toggle, so the bar is left unchanged.
        if (videoItems.size() == 0) {
            return;
        }
        toggleAllSelection();
    }

    @Override
    public BottomEditBarState getActionState() {
        return bottomBar;
    }

    @Override
    public void deleteSelected() {

        // With nothing listed, this only refreshes the bar to its zero state.
        if (videoItems.size() == 0) {
            updateSelectedCount(0);
        } else {
            deleteSelectedFiles();
        }
    }

    @Override
    public void updateSelectedCount(final int count) {
        if(bottomBar == null)
            return;
        // Count 0 gives grey 0xFF999999, "删除" and unchecked; count 3 gives red 0xFFFF6464, "删除(3)"
        // and checked.
        boolean empty = count == 0;

        bottomBar.setColor(empty ? 0xFF999999 : 0xFFFF6464);
        bottomBar.setDeleteText(empty ? "删除" : "删除(" + count + ")");
        bottomBar.setChecked(!empty);
        // The label is "全不选" whenever count equals the adapter's count, so an empty adapter with
        // count 0 also shows "全不选".
        bottomBar.setSelectAllText(count == adapter.getCount() ? "全不选" : "全选");
        FragmentActivity activity = getActivity();
        // The bar is pushed only while attached to a LocalEditedBrowseActivity; otherwise only the
        // state object changes.
        if(isAdded() && activity instanceof LocalEditedBrowseActivity){
            ((LocalEditedBrowseActivity)activity).applyActionState(bottomBar);
        }
    }

    @Override
    public void setEditMode(boolean editMode) {
        // May run before initView creates the adapter; the flag is stored anyway and the adapter
        // is updated only if it exists.
        this.editMode = editMode;

        if (adapter != null) {
            adapter.setEditMode(editMode);
        }
    }

    @Override
    protected void initView() {

        // The adapter must exist before loading starts, because the load ends in adapter.setItems;
        // listView and rootView3 come from createView, which must run first.
        adapter = new LocalEditedVideoAdapter(this);
        listView.setAdapter(adapter);
        checkPermissionAndLoad();

        listView.setEmptyView(rootView3.findViewById(R.id.empty_view));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared DirectoryWatcher instance when this fragment is destroyed.
        DirectoryWatcher.getInstance().stopWatching2();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1){
            // Only the first grant result is checked, matching the single permission requested in
            // checkPermissionAndLoad.
            if(grantResults != null
                    && grantResults.length >0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                loadVideoFiles();           //加载视频

            }else {
                //用户拒绝了相关权限

                AlertDialogWrapper dialog = new AlertDialogWrapper(getActivity());
                dialog.setMessage("您关闭了访问存储空间的权限！去手机设置中修改吧~")
                        .setPositiveText("去设置").setNegativeText("取消");

                dialog.setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A click reported with which equal to 1 opens the settings page; any
                        // other click just closes the dialog.
                        if (which == 1){
                            PermissionRequester.openSettings(getActivity());
                        }
                    }
                });

                dialog.show();
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        bottomBar = new BottomEditBarState();
        // Inflated without a parent, so the layout is attached only when the returned view is
        // added by the fragment.
        rootView3 = inflater.inflate(R.layout.mixed_video_fragment, null);
        listView  = (ListView) rootView3.findViewById(R.id.lv_video_list);
        new WxTimelineVideoDialog(getActivity());
        return rootView3;
    }

    public static void saveVideoThumbnail(BaseActivity activity,String path,boolean showloading){

        // A null or empty path is ignored; otherwise the work runs on a background thread.
        if(TextUtils.isEmpty(path)){
            return;
        }
        ThreadUtils.submitTask(new SaveThumbnailTask(activity,path,showloading));

    }

    /**
     * Holds the activity through WeakReferenceHolder so the task does not keep it alive while the
     * frame is extracted.
     */
    private static class SaveThumbnailTask extends WeakReferenceHolder<BaseActivity> implements Runnable{
        private String videoPath;
        /**
         * Resolved when the task is built; run resolves the same directory again, and writing only
         * proceeds if this one exists.
         */
        private File thumbDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.THUMBNAIL);
        private boolean showProgress;
        public SaveThumbnailTask(BaseActivity activity,String path,boolean showProgress) {
            super(activity);
            videoPath = path;
            this.showProgress = showProgress;
        }

        private void showSavingState(final boolean save){
            // Checked on the worker thread before posting; the posted runnable fetches the
            // activity again when it runs.
            if(get2() == null || get2().isDestroyed()){
                return;
            }
            ThreadUtils.postToMain(
                    new Runnable() {
                        @Override
                        public void run() {
                            if(save){
                                get2().showLoadingWithMessage("正在保存...");
                            }else {
                                get2().dismissLoading();
                            }
                        }
                    }
            );
        }

        @Override
        public void run() {
            if (showProgress) {
                showSavingState(true);
            }
            File img_thumb_cache = CommonUtils.getCacheFile(CommonUtils.CacheFileType.THUMBNAIL);
            // Returns after the error toast, so the progress dismissal and tip at the end are not
            // reached on this path.
            if(img_thumb_cache == null){
                ToastHelper.showError("保存失败～");
                return;
            }

            // Every "mp4" in the name is replaced, so "/a/clip.mp4" becomes "clip.jpg" and
            // "mp4_x.mp4" becomes "jpg_x.jpg".
            String videoName = new File(videoPath).getName().replace("mp4", "jpg");
            String fileName = new File(img_thumb_cache, videoName).getAbsolutePath();
            // MINI_KIND asks for a small frame; a null result means no frame could be read and
            // nothing is written.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if(bitmap !=null){
                try {
                    File file = new File(fileName);
                    // Returns false if the file already exists, but writing still goes ahead, so
                    // an older thumbnail is overwritten.
                    file.createNewFile();
                    if(thumbDir.exists() && file.isFile()){
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        // Quality 100 asks for the least JPEG compression.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            // Runs whether or not the thumbnail was written: the dialog is dismissed and the tip
            // is shown on the main thread.
            if (showProgress) {
                showSavingState(false);

                BiApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showText(R.string.local_saved_video_seek_tip);
                    }
                });
            }
        }
    }

}
