/*
 * Uploads the images and videos of a post on its own thread and collects one outcome for each
 * resource. run starts one FileLoader upload per resource, compressing local images first.
 * FileLoader calls back into the DownloadListener2 methods, which turn each outcome into a message
 * for handler. handler records the outcome in uploadedItems or failedItems, and once the two
 * counts add up to the resource count it calls onUploadFinished. Subclasses override the two hooks
 * and use buildContentList to get the uploaded items in resource order.
 */
package com.duowan.bi.utils.social;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.bdtracker.CompressCallback;
import com.bytedance.bdtracker.FileCompressor;
import com.duowan.bi.biz.discovery.bean.PostSelectedResourceBean;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.UploadResourceUtil;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.VideoBase;
import com.google.gson.Gson;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 上传动态资源（图片、视频）
 */
public class UploadTask extends Thread implements DownloadListener2 {

    /**
     * Handler on which subclasses deliver listener callbacks; it may be null.
     */
    protected Handler callbackHandler;

    protected String content;

    protected ArrayList<PostSelectedResourceBean> resources;

    /**
     * Set once at construction, in milliseconds, and used as the task's id in every callback.
     */
    protected long createTime;

    /**
     * Keyed by each resource's original mPath, even for images uploaded from a compressed copy.
     */
    private Hashtable<String, ContentItem> uploadedItems;

    private Hashtable<String, PostSelectedResourceBean> failedItems;

    /**
     * Once cancel sets this, upload outcomes are dropped, so handler no longer reaches
     * onUploadFinished.
     */
    protected boolean cancelled = false;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the task. Routing every outcome through it keeps both tables updated and checked on that one
     * thread. Message what 1 carries a ContentItem plus the path in its data bundle; what 0
     * carries the failed resource.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ContentItem item = (ContentItem) msg.obj;
                    if (item != null) {
                        String path = msg.getData().getString("path");
                        uploadedItems.put(path, item);
                    }
                    break;

                case 0:
                    PostSelectedResourceBean failedRes = (PostSelectedResourceBean) msg.obj;
                    if (failedRes != null) {
                        failedItems.put(failedRes.mPath, failedRes);
                    }
                    break;
            }
            // Checked after every message, even one with a null object. For example, 3 resources
            // with 2 uploaded and 1 failed finish here with success false, because 2 != 3.
            if (isAllDone()) {
                LogUtil.logDebug((Object) "isUploadResComplete");
                onUploadFinished(uploadedItems.size() == resources.size(), uploadedItems, failedItems);
            }
        }
    };

    protected Gson gson;

    public UploadTask(Handler callbackHandler, String content, ArrayList<PostSelectedResourceBean> resources) {
        this.content = content;
        this.resources = resources;
        this.callbackHandler = callbackHandler;
        createTime = System.currentTimeMillis();
        uploadedItems = new Hashtable<>();
        failedItems = new Hashtable<>();
        gson = new Gson();
    }

    @Override
    public void run() {
        // A null or empty resource list finishes at once with success true, directly on this
        // thread.
        if (resources != null && resources.size() > 0) {
            File compressDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
            // Without a cache directory nothing is uploaded, and the task fails straight away.
            if (compressDir == null) {
                onUploadFinished(false, uploadedItems, failedItems);
            } else {
                String uploadPicUrl = UploadResourceUtil.getUploadUrl(UserModel.getUid(), UploadResourceUtil.ResType.PICTURE);
                String uploadVideoUrl = UploadResourceUtil.getUploadUrl(UserModel.getUid(), UploadResourceUtil.ResType.VIDEO);
                for (int i = 0; i < resources.size(); i++) {
                    // Cancellation is checked only between resources; uploads that have already
                    // started are stopped by cancel itself.
                    if (cancelled) {
                        return;
                    }
                    final PostSelectedResourceBean resource = resources.get(i);
                    // Type 1 goes to the picture upload url from mCompressPath, because
                    // findResource matches these resources by that field.
                    if (resource.mType == 1) {
                        if (TextUtils.isEmpty(resource.mCompressPath)) {
                            // A remote picture skips compression; its path doubles as the
                            // compressed path so the upload callbacks can find it.
                            if (UrlStringUtils.isRemoteUrl(resource.mPath)) {
                                resource.mCompressPath = resource.mPath;
                                FileLoader.INSTANCE.uploadFile(resource.mCompressPath, uploadPicUrl, false,
                                        UploadTask.this);
                            } else {
                                try {
                                    // Pauses 5 ms before each local compression; an interrupt is
                                    // only logged.
                                    Thread.sleep(5);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                FileCompressor.compress(new File(resource.mPath), compressDir)
                                        .start(new CompressCallback<File, File>() {

                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                //压缩失败使用原图上传
                                                resource.mCompressPath = resource.mPath;
                                                FileLoader.INSTANCE.uploadFile(resource.mCompressPath, uploadPicUrl, false,
                                                        UploadTask.this);
                                            }

                                            @Override
                                            public void onSuccess(File srcFile, File compressedFile) {
                                                // A cancelled task does not start uploading a
                                                // freshly compressed file.
                                                if (cancelled) {
                                                    return;
                                                }
                                                resource.mCompressPath = compressedFile.getAbsolutePath();
                                                FileLoader.INSTANCE.uploadFile(resource.mCompressPath, uploadPicUrl, false,
                                                        UploadTask.this);
                                            }
                                        });
                            }
                        } else {
                            // A picture that already has a compressed path is uploaded again
                            // without being recompressed.
                            FileLoader.INSTANCE.uploadFile(resource.mCompressPath, uploadPicUrl, false,
                                    UploadTask.this);
                        }
                    } else if (resource.mType == 2) {
                        // Type 2 goes to the video url from its original path, which is also the
                        // field findResource matches it by.
                        FileLoader.INSTANCE.uploadFile(resource.mPath, uploadVideoUrl, false, UploadTask.this);
                    }
                }
            }
        } else {
            onUploadFinished(true, uploadedItems, failedItems);
        }
    }

    private boolean isAllDone() {
        LogUtil.logDebug((Object) ("success: " + uploadedItems.size() + "; failed: " + failedItems.size() + "; total: " + resources.size()));
        return uploadedItems.size() + failedItems.size() == resources.size();
    }

    /**
     * Calling this again does nothing. It cancels each upload by the same path it was started
     * with. A picture whose compression has not finished has no compressed path yet, so it is
     * skipped here, but its onSuccess callback checks the flag.
     */
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        for (int i = 0; i < resources.size(); i++) {
            PostSelectedResourceBean resource = resources.get(i);
            if (resource.mType == 1) {
                if (!TextUtils.isEmpty(resource.mCompressPath)) {
                    FileLoader.INSTANCE.cancel(resource.mCompressPath);
                }
            } else if (resource.mType == 2) {
                FileLoader.INSTANCE.cancel(resource.mPath);
            }
        }
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public void onSuccess(String filePath, String dataStr) {
        if (cancelled) {
            return;
        }
        LogUtil.logDebug((Object) dataStr);
        PostSelectedResourceBean resource = findResource(filePath);
        if (resource != null) {
            // Full progress is reported before the reply is validated, so a resource can show 100
            // and still end up failed.
            onUploadProgress(resource.mPath, 100);
            ContentItem item = null;
            switch (resource.mType) {
                case 1:
                    // An empty url from CommonUtils.getPicUrlWithSize counts as a failed upload.
                    String imgUrl = CommonUtils.getPicUrlWithSize(dataStr);
                    if (TextUtils.isEmpty(imgUrl)) {
                        onFailure(filePath, "数据上传有误");
                        return;
                    }
                    item = new ContentItem();
                    item.sPicUrl = imgUrl;
                    item.iContentType = 1;
                    break;

                case 2:
                    if (TextUtils.isEmpty(dataStr)) {
                        onFailure(filePath, "数据上传有误");
                        return;
                    }
                    try {
                        // A Gson parse error, an empty body or a non-zero ret all become failures,
                        // so a partly built item is never sent to handler.
                        VideoUploadResultBean videoUploadResultBean = gson.fromJson(dataStr, VideoUploadResultBean.class);
                        VideoBase baseVideo = new VideoBase();
                        baseVideo.sVideoUrl = videoUploadResultBean.video;
                        baseVideo.iDuration = videoUploadResultBean.duration;
                        baseVideo.iWidth = videoUploadResultBean.width;
                        baseVideo.iHeight = videoUploadResultBean.height;
                        baseVideo.sMD5 = videoUploadResultBean.md5;
                        baseVideo.sCoverUrl = videoUploadResultBean.custom_cover;
                        item = new ContentItem();
                        item.iContentType = 2;
                        item.tVideo = baseVideo;
                        if (videoUploadResultBean.ret != 0) {
                            //ret不为0表示上传失败
                            onFailure(filePath, "数据上传有误");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(filePath, "数据上传有误");
                        return;
                    }
                    break;
            }
            Message success = handler.obtainMessage();
            success.what = 1;
            Bundle data = new Bundle();
            // The key is the original mPath, not the uploaded file path, so buildContentList can
            // look items up by resource.
            data.putString("path", resource.mPath);
            success.setData(data);
            success.obj = item;
            handler.sendMessage(success);
        }
    }

    @Override
    public void onStart3(String filePath) {

    }

    @Override
    public void onFailure(String filePath, String status) {
        if (cancelled) {
            return;
        }
        PostSelectedResourceBean failedRes = findResource(filePath);
        Message failed = handler.obtainMessage();
        failed.what = 0;
        failed.obj = failedRes;
        handler.sendMessage(failed);
    }

    @Override
    public void onProgress(String filePath, int progress) {
        PostSelectedResourceBean resource = findResource(filePath);
        if (resource != null) {
            onUploadProgress(resource.mPath, progress);
        }
    }

    /**
     * Linear search in which type 1 matches on mCompressPath and type 2 on mPath; null is returned
     * when nothing matches.
     */
    private PostSelectedResourceBean findResource(String filePath) {
        for (int i = 0; i < resources.size(); i++) {
            PostSelectedResourceBean resource = resources.get(i);
            if (resource.mType == 1) {
                if (filePath.equals(resource.mCompressPath)) {
                    return resource;
                }
            } else if (resource.mType == 2) {
                if (resource.mPath.equals(filePath)) {
                    return resource;
                }
            }
        }
        return null;
    }

    /**
     * Hook for subclasses. It is empty here, so a plain UploadTask reports nothing.
     */
    protected void onUploadProgress(final String sourcePath, int progress) {

    }

    protected void onUploadFinished(boolean success, Hashtable<String, ContentItem> uploadedItems, Hashtable<String,
            PostSelectedResourceBean> failedItems) {

    }

    /**
     * Accepts content type 1 with a non-empty picture url, or type 2 with a video that has a
     * non-empty video url; any other type is rejected.
     */
    protected boolean isValidItem(ContentItem item) {
        switch (item.iContentType) {
            case 1:
                if (!TextUtils.isEmpty(item.sPicUrl)) {
                    return true;
                }
                break;

            case 2:
                if (item.tVideo != null && !TextUtils.isEmpty(item.tVideo.sVideoUrl)) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Walks resources in order and keeps only valid items found under each mPath, so the list
     * follows the resource order rather than the order uploads completed.
     */
    protected ArrayList<ContentItem> buildContentList(Hashtable<String, ContentItem> uploadedItems) {
        ArrayList<ContentItem> contentItems = new ArrayList<>();
        if (resources != null) {
            for (int i = 0; i < resources.size(); i++) {
                PostSelectedResourceBean r = resources.get(i);
                ContentItem item = uploadedItems.get(r.mPath);
                if (isValidItem(item)) {
                    contentItems.add(item);
                }
            }
        }
        return contentItems;
    }
}
