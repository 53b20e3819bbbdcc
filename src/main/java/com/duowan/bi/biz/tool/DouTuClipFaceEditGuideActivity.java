/*
 * Shows a guide header above a three-column grid whose first cell is a camera entry followed by
 * local images, and sends the chosen picture to an editor. initView asks for storage permission;
 * the permission callback and onResume call loadImages, whose LoadImagesTask queries images off
 * the main thread and hands them to onDataLoaded, which rebuilds items and rebinds the adapter. A
 * grid tap, the all-pictures button (request code 3) or the camera (request code 4) yields a file
 * path. GIFs go to DoutuLocalEditActivity, and other images go to DouTuClipFaceEditActivity, after
 * an EXIF-rotated copy is made when needed.
 */
package com.duowan.bi.biz.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.bdtracker.ImageListLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.doutu.DoutuLocalEditActivity;
import com.duowan.bi.utils.BitmapUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoImageSelectorLoader;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.yy.bimodule.resourceselector.resource.widget.GridItemDecoration;
import com.dralavo.widget.MultiStatusView;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.imageselector.ResourceSelectorAPI;
import com.dralavo.imageselector.loader.LocalResource;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DouTuClipFaceEditGuideActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private GuideAdapter adapter;
    private MultiStatusView statusView;

    private View headerView;
    private SimpleDraweeView guideGif;

    /**
     * Backing list for the grid; onDataLoaded clears and refills it, always with cameraItem at
     * index 0.
     */
    private List<CommentItem> items = new ArrayList<>();
    /**
     * Placeholder cell for taking a photo; initView gives it a non-null "key_is_camera" extra,
     * which is how the adapter and the click handler tell it apart from real photos.
     */
    private CommentItem cameraItem = new CommentItem();

    /**
     * 打开相册
     */
    private void openGallery() {
        // Request code 3 is matched in onActivityResult; with a max count of 1 only the first
        // selected result is used there.
        ResourceSelectorAPI.newBuilderForActivity(this)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxCount(1)
                .setMultiSelect(false)
                .setRequestCode(3)
                .start();
    }
    /**
     * 打开相机
     */
    private void openCamera() {
        // Request code 4 is handled in onActivityResult exactly like the gallery result.
        ResourceSelectorAPI.newBuilderForActivity(this)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxCount(1)
                .setMultiSelect(false)
                .setRequestCode(4)
                .startCamera();
    }

    /**
     * Runs after every load: setNewData swaps in the freshly rebuilt items list and the click
     * listener is registered again.
     */
    private void setupAdapter() {
        adapter.setNewData(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommentItem item = DouTuClipFaceEditGuideActivity.this.adapter.getData().get(position);
                if(item.getExtra("key_is_camera") == null){
                    // Only local file URIs are opened; any other photo URI does nothing beyond the
                    // event report below.
                    if(UriUtil.isLocalFileUri(item.getUri())){
                        String imgPath = item.getUri().getPath();
                        // Lowercasing lets ".GIF" match as well; GIFs go straight to the GIF
                        // editor without the rotation step.
                        if (imgPath.toLowerCase().endsWith(".gif")) {
                            DoutuLocalEditActivity.start(DouTuClipFaceEditGuideActivity.this, imgPath);
                        }else {
                            //判断图片是否需要旋转
                            int rotation = BitmapUtils.getExifRotation(imgPath);
                            // For example, an EXIF rotation of 90 writes a rotated copy and its
                            // path is used instead; a rotation of 0, or a failed save, keeps the
                            // original path.
                            if (rotation != 0) {
                                String rotatePath = saveRotatedImage(imgPath, rotation);
                                if (!TextUtils.isEmpty(rotatePath)) {
                                    imgPath = rotatePath;
                                }
                            }
                            DouTuClipFaceEditActivity.launch(DouTuClipFaceEditGuideActivity.this, imgPath);
                        }
                    }
                    EventReporter.reportEventDefault("clipFaceEditEntranceClick", "最近照片");
                }else{
                    // Below Android M no runtime check is needed, so the camera opens directly;
                    // otherwise request code 2 is used and onRequestPermissionsResult opens the
                    // camera once the grant is confirmed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionChecker.checkSelfPermission(DouTuClipFaceEditGuideActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DouTuClipFaceEditGuideActivity.this, new String[]{Manifest.permission.CAMERA}, 2);
                    } else {
                        openCamera();
                    }
                    EventReporter.reportEventDefault("clipFaceEditEntranceClick", "拍照");
                }
            }
        });
    }

    @Override
    public void bindListeners() {
        findViewById(R.id.show_all_pictures).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 打开相册
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(DouTuClipFaceEditGuideActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1; the permission callback only reloads the image list, so
                    // after granting, the user has to tap again to reach the gallery.
                    ActivityCompat.requestPermissions(DouTuClipFaceEditGuideActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    openGallery();
                }
                EventReporter.reportEventDefault("clipFaceEditEntranceClick", "相册");
            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.doutu_clip_face_edit_guide_activity);
        setTitleText("改图");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // 10dp spacing between cells, including the outer edges of the grid.
        GridItemDecoration decoration = new GridItemDecoration(ScreenUtils.dip2px(this, 10.0F), 1);
        decoration.setIncludeEdge(true);
        recyclerView.addItemDecoration(decoration);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GuideAdapter();
        recyclerView.setAdapter(adapter);
        headerView = getLayoutInflater().inflate(R.layout.dotu_clip_face_edit_guide_header, recyclerView, false);
        guideGif = (SimpleDraweeView) headerView.findViewById(R.id.guide_gif);
        adapter.addHeaderView(headerView);
        // Keeps the header with the guide animation visible even while the list shows its empty
        // state.
        adapter.setHeaderAndEmpty(true);
        statusView = (MultiStatusView) findViewById(R.id.multi_status_view);
        statusView.setStatus(2);
        // This message is only revealed when storage permission turns out to be denied, in
        // onRequestPermissionsResult.
        statusView.setErrorText("没有照片权限无法显示照片");

        FrescoUtils.loadResImage(guideGif, R.drawable.clip_face_edit_example);
        // Asked on every initView regardless of current state; the answer is what triggers the
        // first loadImages.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        // The extra's presence, not its value, marks the camera cell.
        cameraItem.putExtra("key_is_camera", Boolean.valueOf(true));
        return true;
    }

    /**
     * Set true in onPreExecute and false in onPostExecute; loadImages returns early while it is
     * true.
     */
    private volatile boolean loading;
    private LoadImagesTask loadTask;

    private class LoadImagesTask extends AsyncTask<Void, Void, List<CommentItem>> {

        /**
         * Weak reference so that results are dropped if the activity has already been collected.
         */
        private WeakReference<DouTuClipFaceEditGuideActivity> activityRef;
        /**
         * Set by onCancelled and checked both before querying and before delivering results.
         */
        private volatile boolean cancelled;

        public LoadImagesTask(DouTuClipFaceEditGuideActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPostExecute(List<CommentItem> commentItems) {
            if (cancelled) {
                return;
            }
            DouTuClipFaceEditGuideActivity activity = activityRef.get();
            if (activity != null) {
                // Results are delivered before the loading flag is cleared.
                activity.onDataLoaded(commentItems);
                activity.setLoading(false);
            }
            super.onPostExecute(commentItems);
        }

        @Override
        protected void onCancelled() {
            cancelled = true;
            cancel(true);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            DouTuClipFaceEditGuideActivity activity = activityRef.get();
            if (activity != null) {
                activity.setLoading(true);
            }
            super.onPreExecute();
        }

        @Override
        protected List<CommentItem> doInBackground(Void... params) {
            if (cancelled) {
                return null;
            }
            // Runs on a worker thread; a null result is tolerated because onDataLoaded skips it.
            return ImageListLoader.queryImages(DouTuClipFaceEditGuideActivity.this, 100, true, "");
        }
    }

    /**
     * AsyncTask runs onPreExecute synchronously inside execute() on the calling thread, so the
     * loading flag is already set when this method returns and a second call is ignored.
     */
    public synchronized void loadImages() {
        if (loading) {
            return;
        }
        loadTask = new LoadImagesTask(this);
        loadTask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and camera results are treated identically; other request codes or a cancelled
        // result are ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == 3 || requestCode == 4)) {
            List list = ResourceSelectorAPI.getSelectedResults(resultCode, data);
            if (list != null && list.size() > 0) {
                LocalResource res = (LocalResource) list.get(0);
                String imgPath = res.path;
                // Mirrors saveRotatedImage: the rotated copy goes into the SdTemp cache directory,
                // named by the current time in milliseconds, and the original path is kept if the
                // directory is missing or compression fails.
                File imageDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
                int rotate = BitmapUtils.getExifRotation(imgPath);
                if (rotate != 0 && imageDir != null) {
                    File newfile = new File(imageDir, "" + System.currentTimeMillis());
                    if (BitmapUtils.compressBitmapToFile(imgPath, rotate, newfile.getAbsolutePath())) {
                       imgPath = newfile.getAbsolutePath();
                    }
                }
                // An empty path launches nothing.
                if (!TextUtils.isEmpty(imgPath)) {
                    if (imgPath.toLowerCase().endsWith(".gif")) {
                        DoutuLocalEditActivity.start(this, imgPath);
                    }else {
                        DouTuClipFaceEditActivity.launch(this, imgPath);
                    }
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request in this class asks for a single permission, so the loop normally sees one
        // entry.
        for (String permission : permissions) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                // Called whether or not storage was granted; the check below decides whether the
                // denial message and dialog are shown.
                loadImages();

                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    statusView.setVisibility(View.VISIBLE);
                    // The status view is sized to the space under the header, e.g. a 1600px list
                    // with a 400px header gives it 1200px.
                    statusView.getLayoutParams().height = recyclerView.getHeight() - headerView.getHeight();
                    statusView.requestLayout();
                    DialogUtils.createStoragePermissionDialog(this);
                }
            } else if (Manifest.permission.CAMERA.equals(permission)) {
                // The current permission state is re-read instead of relying on grantResults.
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    DialogUtils.createGoSettingsDialog(
                            this,
                            "您关闭了使用相机的权限！去手机设置中修改吧~");
                } else {
                    openCamera();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // A data size of 0 or 1 means nothing but the camera cell (the header is not part of
            // getData), so returning from Settings after granting storage triggers a load.
            if (adapter.getData().size() <= 1) {
                loadImages();
            }
            // Hides the denial message once storage permission is held.
            statusView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getPageId() {
        return 1;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, DouTuClipFaceEditGuideActivity.class));
    }

    // adapter
    private class GuideAdapter extends BaseQuickAdapter<CommentItem, BaseViewHolder>  {

        GuideAdapter() {
            super(R.layout.dotu_clip_face_edit_guide_item);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, CommentItem item) {

            SimpleDraweeView draweeView = baseViewHolder.getView(R.id.simple_drawee_view);
            TextView cameraView = baseViewHolder.getView(R.id.tv_camera);
            View vBackground = baseViewHolder.getView(R.id.background);

            // Camera cells show only the background and label; photo cells load their URI into the
            // drawee view.
            if(item.getExtra("key_is_camera") == null){
                draweeView.setVisibility(View.VISIBLE);
                cameraView.setVisibility(View.GONE);
                vBackground.setVisibility(View.GONE);
                FrescoUtils.loadUriImage(draweeView, item.getUri());
            }else{
                draweeView.setVisibility(View.GONE);
                vBackground.setVisibility(View.VISIBLE);
                cameraView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Returns the absolute path of a rotated copy in the SdTemp cache directory, named by the
     * current time in milliseconds, or null when that directory is unavailable or compression
     * fails.
     */
    private String saveRotatedImage(String uri, int rotation) {
        File imageDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        if (imageDir != null) {
            File newfile = new File(imageDir, "" + System.currentTimeMillis());
            if (BitmapUtils.compressBitmapToFile(uri, rotation, newfile.getAbsolutePath())) {
                return newfile.getAbsolutePath();
            }
        }
        return null;
    }

    public void onDataLoaded(List<CommentItem> commentItems) {
        // Clearing and re-adding cameraItem first keeps the camera at cell 0 even when the query
        // returned null.
        items.clear();
        // 添加相机
        items.add(cameraItem);
        if (commentItems != null) {
            items.addAll(commentItems);
        }
        setupAdapter();
    }

}
