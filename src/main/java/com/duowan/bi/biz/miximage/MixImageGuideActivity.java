/*
 * Shows a three-column grid of a camera tile followed by recent photos, and routes the picture the
 * user picks into an editor. initView asks for storage permission (request code 1).
 * onRequestPermissionsResult then starts shouldReturnToMain, which queries images on a worker
 * thread and, on the main thread, refills items and hands them to the adapter through
 * setupItemClickListener. onResume reloads when storage is granted but the grid is still nearly
 * empty. A tapped recent photo, or a picker result for request code 3 or 4, is copied to a rotated
 * temp file when it carries an EXIF rotation; gifs then go to DoutuLocalEditActivity and other
 * images to MixImageEditActivity.
 */
package com.duowan.bi.biz.miximage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import java.util.ArrayList;
import java.util.List;

public class MixImageGuideActivity extends BaseActivity {
    private GuideAdapter adapter;
    /**
     * Backing list for the grid. After each load, index 0 is cameraItem and the queried images
     * follow. It is only cleared and refilled on the main thread, inside the runnable posted by
     * shouldReturnToMain.
     */
    private List<CommentItem> items = new ArrayList<>();
    /**
     * The camera tile. initView gives it the "key_is_camera" extra. Both the click handler and
     * GuideAdapter.convert tell it apart from photos only by that extra being non-null.
     */
    private CommentItem cameraItem = new CommentItem();
    private MultiStatusView statusView;
    private RecyclerView recyclerView;

    /**
     * Opens the single-image picker with request code 3. The chosen image comes back through
     * onActivityResult, which handles codes 3 and 4 the same way.
     */
    private void bindTitleBar() {
        ResourceSelectorAPI.newBuilderForActivity(this)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxCount(1)
                .setMultiSelect(false)
                .setRequestCode(3)
                .start();
    }

    /**
     * Same picker setup as bindTitleBar but with request code 4 and the camera launch, used by the
     * camera tile.
     */
    private void initStatusBar() {
        ResourceSelectorAPI.newBuilderForActivity(this)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxCount(1)
                .setMultiSelect(false)
                .setRequestCode(4)
                .startCamera();
    }

    /**
     * Runs after every reload. It swaps in the freshly filled items and installs a new click
     * listener in place of the previous one.
     */
    private void setupItemClickListener() {
        adapter.setNewData(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List data = MixImageGuideActivity.this.adapter.getData();
                // Ignores a position past the end of the current data, for example a click that
                // lands while the list is being replaced.
                if (position >= data.size()) {
                    return;
                }
                CommentItem item = (CommentItem) data.get(position);
                if (item.getExtra("key_is_camera") == null) {
                    // recent photo
                    if (UriUtil.isLocalFileUri(item.getUri())) {
                        String path = item.getUri().getPath();
                        if (path != null) {
                            // gif goes to the local editor
                            if (path.toLowerCase().endsWith(".gif")) {
                                DoutuLocalEditActivity.start(MixImageGuideActivity.this, path);
                            } else {
                                // handle EXIF
                                int orientation = BitmapUtils.getExifRotation(path);
                                // A nonzero EXIF rotation means the pixels are not stored upright.
                                // copyToCache writes an upright copy; if it returns null or an
                                // empty string, the unrotated original path is passed on.
                                if (orientation != 0) {
                                    // copy at first
                                    String copyPath = MixImageGuideActivity.this.copyToCache(path, orientation);
                                    if (!TextUtils.isEmpty(copyPath)) {
                                        path = copyPath;
                                    }
                                }
                                MixImageEditActivity.start(MixImageGuideActivity.this, path);
                            }
                        }
                    }
                    EventReporter.reportEventDefault("clipFaceEditEntranceClick", "最近照片");
                } else {
                    // CAMERA is a runtime permission only from API 23. Below that the picker's
                    // camera opens directly. The answer to request code 2 is handled in
                    // onRequestPermissionsResult by permission name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (PermissionChecker.checkSelfPermission(MixImageGuideActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MixImageGuideActivity.this, new String[]{Manifest.permission.CAMERA}, 2);
                        } else {
                            initStatusBar();
                        }
                    } else {
                        initStatusBar();
                    }
                    EventReporter.reportEventDefault("clipFaceEditEntranceClick", "拍照");
                }
            }
        });
    }

    @Override
    public void bindListeners() {
        // The all-pictures button needs storage permission before opening the picker. Without it,
        // the request goes out with code 1, and the permission callback then reloads the grid
        // instead of opening the picker.
        findViewById(R.id.show_all_pictures).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(ContextCompat.checkSelfPermission(MixImageGuideActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MixImageGuideActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        bindTitleBar();
                    }
                } else {
                    bindTitleBar();
                }
                EventReporter.reportEventDefault("clipFaceEditEntranceClick", "相册");
            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.doutu_clip_face_edit_guide_activity);
        setTitleText("选择一张图片");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.topMargin = ScreenUtils.dpToPx(4.0F);
        recyclerView.setLayoutParams(lp);
        GridItemDecoration decoration = new GridItemDecoration(ScreenUtils.dpToPx(this, 4.0F), 0);
        decoration.setIncludeEdge(true);
        recyclerView.addItemDecoration(decoration);
        // Three columns, with 4dp gaps that also apply on the outer edges because includeEdge is
        // set.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new GuideAdapter();
        recyclerView.setAdapter(adapter);

        statusView = (MultiStatusView) findViewById(R.id.multi_status_view);
        // The status view starts in status 2 with the no-permission text. onResume hides it once
        // storage is granted, and the permission callback stretches it over the grid when storage
        // is denied.
        statusView.setStatus(2);
        statusView.setErrorText("没有照片权限无法显示照片");

        // Asked on every initView without checking the current state first. The callback that
        // follows is what triggers the first image load.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        cameraItem.putExtra("key_is_camera", Boolean.valueOf(true));
        return true;
    }

    /**
     * Set inside the synchronized method and cleared by the worker thread. A second call made
     * while a query is running returns at once instead of starting another thread.
     */
    private volatile boolean loading = false;
    /**
     * Rebuilds items off the main thread. The new entries are gathered in a separate list on the
     * worker; items is only refilled and handed to the adapter in the posted step.
     */
    public synchronized void shouldReturnToMain() {
        if (loading) return;
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<CommentItem> newItems = new ArrayList<>();
                // camera entry always comes first
                newItems.add(cameraItem);
                // The media query runs here on the worker thread, so it does not block the UI.
                List<CommentItem> tmpItems = ImageListLoader.queryImages(MixImageGuideActivity.this, 100, true, "");
                newItems.addAll(tmpItems);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Refilling items here on the main thread means the adapter's list is
                        // never modified from the worker thread.
                        items.clear();
                        items.addAll(newItems);
                        setupItemClickListener();
                    }
                });
                loading = false;
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3 || requestCode == 4) {
                List<LocalResource> result = ResourceSelectorAPI.getSelectedResults(resultCode, data);
                if (result != null && result.size() > 0) {
                    // handle EXIF
                    String path = result.get(0).path;
                    // The rotated copy is named after the current time in milliseconds inside the
                    // SdTemp cache directory, as in copyToCache.
                    File cacheFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
                    int orientation = BitmapUtils.getExifRotation(path);
                    // If there is no cache directory, or compressBitmapToFile returns false, the
                    // picker's original path is used as it is.
                    if (orientation != 0 && cacheFile != null) {
                        // save a rotated copy in the temp cache
                        File file = new File(cacheFile, "" + System.currentTimeMillis());
                        if (BitmapUtils.compressBitmapToFile(path, orientation, file.getAbsolutePath())) {
                            path = file.getAbsolutePath();
                        }
                    }
                    if (!TextUtils.isEmpty(path)) {
                        // gif goes to the local editor
                        if (path.toLowerCase().endsWith(".gif")) {
                            DoutuLocalEditActivity.start(this, path);
                        } else {
                            MixImageEditActivity.start(this, path);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
        // Handles every permission name in the result, whatever the request code. Storage always
        // starts a load, even when denied. A denied storage permission also shows the error view
        // and a dialog.
        for (String perStr : permission) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perStr)) {
                shouldReturnToMain();
                int permissionCheck = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    statusView.setVisibility(View.VISIBLE);
                    // Giving the status view the grid's current height lets the error cover the
                    // whole grid area.
                    statusView.getLayoutParams().height = recyclerView.getHeight();
                    statusView.requestLayout();
                    DialogUtils.createStoragePermissionDialog(this);
                }
            } else if (Manifest.permission.CAMERA.equals(perStr)) {
                int cameraCheck = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA);
                // Denied opens a dialog pointing to the system settings. Granted goes straight on
                // to the camera, so the tap that asked for the permission is completed.
                if (cameraCheck != PackageManager.PERMISSION_GRANTED) {
                    // already denied
                    DialogUtils.createGoSettingsDialog(this, "您关闭了使用相机的权限！去手机设置中修改吧~");
                } else {
                    initStatusBar();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        int permissionCheck = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // A size of 0 or 1 means at most the camera tile is present. This happens, for
            // instance, when storage was granted in the system settings after a denied first load,
            // so the photos are loaded again.
            if (adapter.getData().size() <= 1) {
                shouldReturnToMain();
            }
            statusView.setVisibility(View.GONE);
        }
    }

    public static void start2(Context context) {
        context.startActivity(new Intent(context, MixImageGuideActivity.class));
    }

    /**
     * Uses one item layout for both kinds of tile. convert shows the drawee for photos, and the
     * background plus camera label for the camera tile.
     */
    private class GuideAdapter extends BaseQuickAdapter<CommentItem, BaseViewHolder> {
        GuideAdapter() {
            super(R.layout.dotu_clip_face_edit_guide_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommentItem item) {
            SimpleDraweeView drawee = (SimpleDraweeView) helper.getView(R.id.simple_drawee_view);
            TextView cameraView = (TextView) helper.getView(R.id.tv_camera);
            View bg = helper.getView(R.id.background);
            if (item.getExtra("key_is_camera") == null) {
                drawee.setVisibility(View.VISIBLE);
                cameraView.setVisibility(View.GONE);
                bg.setVisibility(View.GONE);
                FrescoUtils.loadUriImage(drawee, item.getUri());
            } else {
                drawee.setVisibility(View.GONE);
                bg.setVisibility(View.VISIBLE);
                cameraView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getPageId() {
        return 1;
    }

    /**
     * Writes an upright copy of sourcePath, rotated by orientation, into the SdTemp cache and
     * returns its absolute path. It returns null when there is no cache directory or
     * compressBitmapToFile fails, and the caller then keeps the original path.
     */
    private String copyToCache(String sourcePath, int orientation) {
        File cacheFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        if (cacheFile != null) {
            File file = new File(cacheFile, "" + System.currentTimeMillis());
            if (BitmapUtils.compressBitmapToFile(sourcePath, orientation, file.getAbsolutePath())) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }
}
