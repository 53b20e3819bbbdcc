/*
 * Lets a subclass collect images picked from the device and upload them before creating or editing
 * a package. Picks replace the EmoticonAddImgGridView contents; its first entry comes from
 * createAddPictureList and every upload loop starts at index 1 to skip it. startUploads compresses
 * non-GIF images on a worker thread and hands each file to FileLoader. FileLoader's success and
 * failure callbacks go through handler to the main thread, where uploadedUrls records local path
 * to remote URL and pendingCount drops. At zero, the subclass gets onUploadComplete with the
 * grid's all-uploaded flag, the URL map and the count still not uploaded.
 */
package com.duowan.bi.doutu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.doutu.bean.EmoticonCoverItem;
import com.duowan.bi.doutu.view.CreateEmoticonPkgItemView;
import com.duowan.bi.doutu.view.EmoticonAddImgGridView;
import com.duowan.bi.utils.BitmapUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.DigitValidator;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.utils.UploadResourceUtil;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.imageselector.ResourceSelectorAPI;
import com.dralavo.imageselector.loader.LocalResource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多选表情上传接口
 */
public abstract class EmoticonImgUploadBaseActivity extends BaseActivity implements DownloadListener2, CreateEmoticonPkgItemView.PkgItemListener {

    /**
     * Supplied by the subclass through setImageGrid; it stays null until then, which onDestroy
     * checks for.
     */
    private EmoticonAddImgGridView imageGrid;
    /**
     * The upload URL and headers are fetched once on first use, which happens on the upload worker
     * thread.
     */
    private String uploadUrl = null;
    private HashMap<String, String> uploadParams = null;
    /**
     * Uploads started but not yet reported; hasPendingUploads treats any value above 0 as busy.
     */
    private volatile int pendingCount = 0;
    /**
     * Maps the local path passed to FileLoader to the returned URL; for compressed images the key
     * is the temporary file path written back into item.imageUrl.
     */
    private HashMap<String, String> uploadedUrls = new HashMap<>();

    /**
     * Called on the main thread from handler or runOnUiThread; the subclass is notified only on
     * the decrement that leaves no upload pending.
     */
    private synchronized void onUploadFinished() {
        pendingCount--;
        if (!hasPendingUploads()) {
            onUploadComplete(imageGrid.allUploaded(), uploadedUrls, imageGrid.getUnuploadCount());
        }
    }

    protected abstract void onUploadComplete(boolean allFinished, HashMap<String, String> uploadItems, int unuploadCount);

    private HashMap<String, String> getUploadParams() {
        if (uploadParams == null) {
            uploadParams = UploadResourceUtil.getUploadHeaders();
        }
        return uploadParams;
    }

    private String getUploadUrl() {
        if (uploadUrl == null) {
            uploadUrl = UploadResourceUtil.getPictureUploadUrl();
        }
        return uploadUrl;
    }

    @Override
    public void initData() {
        setRightText("完成");
        setLeftIcon(R.drawable.ic_float_win_clear);
    }

    @Override
    public void onTitleTextClick() {
        startUploads();
    }

    /**
     * Cancels the FileLoader job of each picked image and zeroes pendingCount, so
     * hasPendingUploads returns false afterwards.
     */
    protected void shouldReturnToMain() {
        pendingCount = 0;
        List<EmoticonCoverItem> items = imageGrid.getPictures();
        for (int i = 1; i < items.size(); ++i) {
            FileLoader.INSTANCE.cancel(items.get(i).imageUrl);
        }
    }

    /**
     * Returns the live map, so later uploads and onDestroy's clear are visible to the caller.
     */
    protected HashMap<String, String> bindTitleBar() {
        return uploadedUrls;
    }

    protected boolean initStatusBar() {
        // At least one picked image is required besides the first entry, hence a size above 1.
        if (imageGrid != null && imageGrid.getPictures() != null && imageGrid.getPictures().size() > 1) {
            return true;
        }
        ToastHelper.showError(R.string.upload_emoticon_pic_tip);
        return false;
    }

    protected boolean hasPendingUploads() {
        return pendingCount > 0;
    }

    /**
     * Example: a grid of 4 entries (the first entry plus 3 images), one of which has editMode 4,
     * gives pendingCount 2; with no eligible image the subclass is told at once that all finished,
     * with 0 left.
     */
    protected void startUploads() {
        if (hasPendingUploads()) {
            ToastHelper.showError("已有表情包\n正在上传");
        } else {
            // Upload states are reset before counting, so a retry resends every eligible image,
            // including ones that already succeeded.
            imageGrid.resetUploadStates();
            final List<EmoticonCoverItem> pendingItems = new ArrayList<>();
            for (int i = 1; i < imageGrid.getPictures().size(); ++i) {
                if (imageGrid.getPictures().get(i).editMode != 4) {
                    pendingItems.add(imageGrid.getPictures().get(i));
                }
            }
            // The count is set on the main thread before the worker starts, so no callback can
            // decrement it before it holds the full total.
            pendingCount = pendingItems.size();
            if (pendingCount > 0) {
                ThreadUtils.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        String uploadUrl = getUploadUrl();
                        HashMap<String, String> uploadParams = getUploadParams();
                        File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
                        for (int i = 0; i < pendingItems.size(); ++i) {
                            final EmoticonCoverItem item = pendingItems.get(i);
                            // checked is true for GIFs, as set when picked, and for images already
                            // compressed in an earlier run, so those files are uploaded as they
                            // are.
                            if (item.checked) {
                                FileLoader.INSTANCE.uploadFile(pendingItems.get(i).imageUrl, uploadUrl, uploadParams, true, EmoticonImgUploadBaseActivity.this);
                            } else { // 非GIF图片先在子线程处理到临时文件再上传
                                // The current time plus the loop index keeps temporary names
                                // distinct within one run.
                                File destFile = new File(cacheDir, String.valueOf(System.currentTimeMillis() + i));
                                final String srcFile = BitmapUtils.compressImageToFile(item.imageUrl, destFile.getAbsolutePath());
                                if (!TextUtils.isEmpty(srcFile)) {
                                    // Writing back checked and the new path means a retry uploads
                                    // the compressed file without compressing again, and the
                                    // callbacks and uploadedUrls use this path.
                                    item.checked = true;
                                    item.imageUrl = srcFile;
                                    FileLoader.INSTANCE.uploadFile(srcFile, uploadUrl, uploadParams, true, EmoticonImgUploadBaseActivity.this);
                                } else {
                                    // A failed compression still counts as a finished upload, on
                                    // the main thread, and the item is shown in its error state.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onUploadFinished();
                                            imageGrid.setItemErrorState(item.imageUrl);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            } else {
                onUploadComplete(true, uploadedUrls, 0);
            }
        }
    }

    protected boolean isValidName(String name) {
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showError("给表情包\n起个名字吧~");
            return false;
        } else if (DigitValidator.hasSpecialChars(name)) {
            ToastHelper.showError("名字包含特殊字符，请修改！");
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from ResourceSelectorAPI arrive under request code 3889.
        if (requestCode == 3889) {
            ArrayList<LocalResource> paths = ResourceSelectorAPI.getSelectedResults(resultCode, data);
            if (paths != null && paths.size() > 0) {
                // A new selection replaces the whole grid, starting again from the
                // createAddPictureList entries.
                List<EmoticonCoverItem> pictures = new ArrayList<>(EmoticonCoverItem.createAddPictureList());
                for (int i = 0; i < paths.size(); ++i) {
                    String path = paths.get(i).path;
                    // GIFs of 1,572,864 bytes (1.5 × 1024 × 1024) or more are rejected with a
                    // toast; other images are accepted at any size because they are compressed
                    // before upload.
                    if (!UrlStringUtils.isGif(path) || new File(path).length() < 1572864L) {
                        EmoticonCoverItem item = new EmoticonCoverItem();
                        item.imageUrl = paths.get(i).path;
                        item.checked = UrlStringUtils.isGif(paths.get(i).path);
                        pictures.add(item);
                    } else {
                        ToastHelper.showError("GIF图大小\n不能超过1.5M");
                    }
                }
                imageGrid.setPictures(pictures, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // imageGrid is null when the subclass's initView returned false before setImageGrid.
        if (imageGrid == null) {
            return;
        }
        shouldReturnToMain();
        uploadedUrls.clear();
        imageGrid.clearUploadedPaths();
        // Dropping queued messages stops handler from updating the grid or the map after
        // destruction; new callbacks are already blocked by their isDestroyed checks.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAdd() {
        if (PermissionUtils2.requestStoragePermission(this, 0)
                && !hasPendingUploads()) {
            imageGrid.launchPicker();
        }
    }

    public void setImageGrid(EmoticonAddImgGridView imageGrid) {
        this.imageGrid = imageGrid;
        this.imageGrid.setActivity(this);
        // The grid starts with only the createAddPictureList entries.
        this.imageGrid.setPictures(EmoticonCoverItem.createAddPictureList(), true);
        this.imageGrid.setEmoticonClickListener(this);
    }

    @Override
    public void onSuccess(String s, String s2) {
        if (!isDestroyed()) {
            // The result is routed through handler, whose Looper is that of the thread that built
            // the activity, so grid and map changes happen there rather than on FileLoader's
            // callback thread.
            Message message = handler.obtainMessage();
            message.obj = s;
            s2 = CommonUtils.getPicUrlWithSize(s2);
            // An empty URL after getPicUrlWithSize is treated as a failure (what 0).
            if (TextUtils.isEmpty(s2)) {
                message.what = 0;
            } else {
                message.what = 1;
                Bundle data = new Bundle();
                data.putString("url", s2);
                message.setData(data);
            }
            handler.sendMessage(message);
        }
    }

    /**
     * what 0 marks the path as failed; what 1 carries the URL in its data under "url"; both count
     * as one finished upload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String path = (String) msg.obj;
            switch (msg.what) {
                case 0:
                    imageGrid.setItemErrorState(path);
                    onUploadFinished();
                    break;
                case 1:
                    String url = msg.getData().getString("url");
                    // The URL is stored before onUploadFinished so that the map is complete when
                    // onUploadComplete fires.
                    uploadedUrls.put(path, url);
                    imageGrid.markUploaded(path);
                    onUploadFinished();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDelete(int position) {
        imageGrid.removeItem(position);
    }

    @Override
    public void onFailure(String s, String s2) {
        if (!isDestroyed()) {
            Message message = handler.obtainMessage();
            message.what = 0;
            message.obj = s;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onStart3(String path) {

    }

    @Override
    public void onProgress(String key, int percent) {
        imageGrid.setUploadProgress(key, percent);
    }

    /**
     * Walks the grid rather than the map, so URLs come out in display order; images without an
     * upload result or with an empty URL are skipped.
     */
    protected ArrayList<String> collectUploadedUrls(HashMap<String, String> uploadedUrls) {
        ArrayList<String> imgUrls = new ArrayList<>();
        for (EmoticonCoverItem item : imageGrid.getPictures()) {
            if (uploadedUrls.containsKey(item.imageUrl)) {
                String host = uploadedUrls.get(item.imageUrl);
                if (!TextUtils.isEmpty(host)) {
                    imgUrls.add(host);
                }
            }
        }
        return imgUrls;
    }
}
