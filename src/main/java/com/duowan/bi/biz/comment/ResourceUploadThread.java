/*
 * Uploads a list of comment attachments and gathers one server result per resource path. run walks
 * the list on this thread. Local pictures are compressed into a temp directory and then uploaded,
 * and the compressed paths are kept in localPathMap for reuse. Remote pictures become content
 * items at once, and videos are uploaded as they are. Upload callbacks map the reported file path
 * back to its item and post either a failure or a content item to handler, which fills two
 * path-keyed tables. When the tables cover the list, onComplete reports success only if every
 * resource produced a content item; cancelAll stops the work and reset runs it again.
 */
package com.duowan.bi.biz.comment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.bdtracker.FileCompressor;
import com.bytedance.bdtracker.CompressCallback;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.UploadResourceUtil;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.VideoBase;
import com.facebook.common.util.UriUtil;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.fileloader.DownloadListener2;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class ResourceUploadThread extends Thread implements DownloadListener2 {

    /**
     * Results of successful uploads, keyed by the resource's path and filled by handler;
     * collectValidItems reads them back in list order.
     */
    private Hashtable<String, ContentItem> contentItemCache;
    /**
     * Resources whose upload failed, keyed by their path; its size plus contentItemCache's size
     * decides when the batch is finished.
     */
    private Hashtable<String, CommentItem> resourceCache;
    /**
     * Maps a picture's original path to its compressed copy. A later run (see reset) can then
     * upload the copy without compressing again, and callbacks that report the copy's path can
     * still find the item.
     */
    private Hashtable<String, String> localPathMap;

    protected ArrayList<CommentItem> resources;
    /**
     * Set once at construction; reset does not update it.
     */
    protected long startTime;

    public ResourceUploadThread(ArrayList<CommentItem> resources) {
        this.resources = resources;
        startTime = System.currentTimeMillis();
        contentItemCache = new Hashtable<>();
        resourceCache = new Hashtable<>();
        localPathMap = new Hashtable<>();
    }

    /**
     * Checked by the loop in run and by each upload callback; once set, no further uploads start
     * and late results are dropped.
     */
    protected boolean cancelled = false;

    @Override
    public void run() {
        // An empty list completes at once with success true and empty tables. In this case and the
        // missing cache dir case, onComplete is called on this worker thread rather than through
        // handler.
        if (resources == null || resources.size() == 0) {
            onComplete(true, contentItemCache, resourceCache);
            return;
        }

        File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        if (cacheDir == null) {
            onComplete(false, contentItemCache, resourceCache);
            return;
        }

        // Both upload endpoints are fixed for the whole batch from the current user id.
        final String picUrl = UploadResourceUtil.getUploadUrl(UserModel.getUid(),
                UploadResourceUtil.ResType.PICTURE);

        final String videoUrl = UploadResourceUtil.getUploadUrl(UserModel.getUid(),
                UploadResourceUtil.ResType.VIDEO);

        for (int i = 0; i < resources.size(); i++) {
            if (cancelled) {
                return;
            }
            final CommentItem item = resources.get(i);
            final String url = item.getPath();
            // Type 0 goes to the picture endpoint and type 1 to the video endpoint; any other type
            // starts nothing.
            if (item.getType() == 0) {
                if (UriUtil.isLocalFileUri(item.getUri())) {
                    // Files the utility marks as not to be compressed are uploaded from their own
                    // path.
                    if (UrlStringUtils.isUncompressible(url)) {
                        FileLoader.INSTANCE.
                                uploadFile(url, picUrl, false, this);
                    } else {
                        String localPath = localPathMap.get(url);
                        // With no compressed copy from an earlier run, compression runs
                        // asynchronously and its callbacks below start the upload from whichever
                        // file is available.
                        if (TextUtils.isEmpty(localPath)) {
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // compress into the cache dir first, fall back to the original file on error
                            FileCompressor.compress(new File(url), cacheDir)
                                    .start(new CompressCallback<File, File>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File originFile, File compressedFile) {

                                    // A cancel during compression stops here, before the copy is
                                    // recorded or uploaded.
                                    if (cancelled) return;

                                    // Recorded before the upload starts so findResourceByLocalPath
                                    // can match the callback that reports this copy's path.
                                    localPathMap.put(url, compressedFile.getAbsolutePath());

                                    FileLoader.INSTANCE.
                                            uploadFile(compressedFile.getAbsolutePath(), picUrl,
                                                    false, ResourceUploadThread.this);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    FileLoader.INSTANCE.
                                            uploadFile(url, picUrl, false, ResourceUploadThread.this);
                                }
                            });
                        } else {
                            // A copy from an earlier run is uploaded directly, skipping
                            // compression.
                            FileLoader.INSTANCE.
                                    uploadFile(localPath, picUrl, false, this);
                        }
                    }

                } else {
                    // A picture that is not a local file is taken as already hosted: its path
                    // becomes the picture url and no upload happens.
                    ContentItem contentItem = new ContentItem();
                    contentItem.iContentType = 1;
                    contentItem.sPicUrl = item.getPath();
                    sendContentItem(contentItem, contentItem.sPicUrl);
                }
            } else if (item.getType() == 1) {
                // Videos are uploaded from their path without compression, which is why cancelAll
                // cancels them by that path.
                FileLoader.INSTANCE.uploadFile(url, videoUrl, false, this);
            }
        }
    }

    /**
     * A resource counts as finished once it is in either table; both tables are keyed by path, so
     * resources sharing a path count once.
     */
    private boolean isAllFinished() {
        return contentItemCache.size() +
                resourceCache.size() == resources.size();
    }

    @Override
    public void onStart3(String localPath) {

    }

    @Override
    public void onFailure(String localPath, String errMsg) {
        // The item may be null if the path matches no resource; handler then records nothing but
        // still checks for completion.
        if (cancelled) return;
        CommentItem item = findResourceByUrl(localPath);

        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = item;
        handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String localPath, String result) {
        // Ignored after cancel, so a late result of a cancelled batch never reaches onComplete.
        if (cancelled) return;
        // The reported path may be the compressed copy or the original path; findResourceByUrl
        // tries both.
        CommentItem item = findResourceByUrl(localPath);
        if (item != null) {
            // Full progress is reported under the item's original path before the reply is parsed,
            // even if parsing then fails.
            onProgress3(item.getPath(), 100);
            ContentItem contentItem = null;
            switch (item.getType()) {
                case 0: {
                    // A picture reply counts only if CommonUtils can derive a sized picture url
                    // from it; an empty url is handled as a failed upload.
                    String picUrl = CommonUtils.getPicUrlWithSize(result);
                    if (TextUtils.isEmpty(picUrl)) {
                        onFailure(localPath, "数据上传有误");
                        return;
                    } else {
                        contentItem = new ContentItem();
                        contentItem.sPicUrl = picUrl;
                        contentItem.iContentType = 1;
                    }
                    break;
                }
                case 1: {
                    if (TextUtils.isEmpty(result)) {
                        onFailure(localPath, "数据上传有误");
                        return;
                    } else {
                        try {
                            JSONObject videoUrl = new JSONObject(result);
                            // The reply must be JSON with ret 0. A missing ret is read as -1 and
                            // fails, and any parse error caught below fails too.
                            final int ret = videoUrl.has("ret") ? videoUrl.getInt("ret") : -1;
                            if (ret != 0) {
                                onFailure(localPath, "数据上传有误");
                                return;
                            } else {
                                VideoBase videoBase = new VideoBase();
                                // Missing fields fall back to null or 0 rather than failing the
                                // item.
                                videoBase.sVideoUrl = videoUrl.has("video") ? videoUrl.getString("video") : null;
                                videoBase.iDuration = videoUrl.has("duration") ? videoUrl.getInt("duration") : 0;
                                videoBase.iWidth = videoUrl.has("width") ? videoUrl.getInt("width") : 0;
                                videoBase.iHeight = videoUrl.has("height") ? videoUrl.getInt("height") : 0;
                                videoBase.sMD5 = videoUrl.has("md5") ? videoUrl.getString("md5") : null;
                                String coverUrl = null;
                                if (videoUrl.has("custom_cover")) {
                                    coverUrl = videoUrl.getString("custom_cover");
                                }
                                videoBase.sCoverUrl = coverUrl;
                                // The custom cover serves as both the cover and the original
                                // picture; without it both stay null.
                                videoBase.sOrigPicUrl = coverUrl;
                                contentItem = new ContentItem();
                                contentItem.iContentType = 2;
                                contentItem.tVideo = videoBase;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(localPath, "数据上传有误");
                            return;
                        }
                    }
                    break;
                }
                default:
            }
            // Keyed by the item's original path, not the uploaded copy's, so results line up with
            // the resources list.
            sendContentItem(contentItem, item.getPath());
        } else {
            // A success for a path that matches no resource is still routed to onFailure, which
            // posts a null item.
            onFailure(localPath, "数据上传有误");
        }
    }

    @Override
    public void onProgress(String localPath, int progress) {
        // Progress is forwarded under the original path, not the compressed copy's.
        CommentItem resource = findResourceByUrl(localPath);
        if (resource != null) {
            onProgress3(resource.getPath(), progress);
        }
    }

    /**
     * Example: a.jpg compressed to tmp/x.jpg reports tmp/x.jpg, and the first lookup finds it
     * through localPathMap. An uncompressed upload reporting a.jpg falls through to the direct
     * path match. Empty input yields null.
     */
    private CommentItem findResourceByUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;

        CommentItem item = findResourceByLocalPath(url);
        if (item == null) {
            for (int i = 0; i < resources.size(); i++) {
                CommentItem tmpItem = resources.get(i);
                if (url.equals(tmpItem.getPath())) {
                    item = tmpItem;
                    break;
                }
            }
        }
        return item;
    }

    private CommentItem findResourceByLocalPath(String url) {
        CommentItem res = null;
        // Scans the whole list without stopping, so if several items map to the same copy the last
        // one wins.
        for (final CommentItem item : resources) {
            if (localPathMap.containsKey(item.getPath())
                    && url.equals(localPathMap.get(item.getPath()))) {
                res = item;
            }
        }
        return res;
    }

    /**
     * Hook for subclasses; called from the upload callbacks, so it runs on the thread the file
     * loader delivers them on.
     */
    protected void onProgress3(String url, int progress) {

    }

    /**
     * The path travels in the message bundle because msg.obj already holds the content item; a
     * null item is posted too and handler ignores it.
     */
    private void sendContentItem(ContentItem contentItem, String url) {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        Bundle data = new Bundle();
        data.putString("path", url);
        msg.setData(data);
        msg.obj = contentItem;
        handler.sendMessage(msg);
    }

    // what 0: a resource failed to upload, what 1: a resource produced a content item
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The no-arg Handler constructor runs during field initialization, so messages run one
            // at a time on the looper of the thread that built this object, which keeps table
            // updates and the completion check serial.
            switch (msg.what) {
                case 0:
                    CommentItem item = (CommentItem) msg.obj;
                    if (item != null) {
                        resourceCache.put(item.getPath(), item);
                    }
                    break;
                case 1:
                    ContentItem contentItem = (ContentItem) msg.obj;
                    if (contentItem != null) {
                        Bundle data = msg.getData();
                        String path = data.getString("path");
                        contentItemCache.put(path, contentItem);
                    }
                    break;
            }

            // Example: three resources, two uploaded and one failed, give 2 + 1 = 3, so onComplete
            // fires with success false because only 2 of 3 produced content items.
            if (isAllFinished()) {
                boolean success = false;
                if (contentItemCache.size() == resources.size()) {
                    success = true;
                }
                onComplete(success, contentItemCache, resourceCache);
            }
        }
    };

    public long getStartTime() {
        return startTime;
    }

    /**
     * Hook for subclasses; it receives the instance's own tables, which reset later clears.
     */
    protected void onComplete(boolean success, Hashtable<String, ContentItem> contentItemCache, Hashtable<String, CommentItem> resourceCache) {

    }

    /**
     * A picture item needs a non-empty picture url, and a video item needs a video base with a
     * non-empty video url; any other content type is invalid.
     */
    protected boolean isItemValid(ContentItem item) {
        boolean valid = false;
        switch (item.iContentType) {
            case 1:
                valid = !TextUtils.isEmpty(item.sPicUrl);
                break;
            case 2:
                if (item.tVideo != null && !TextUtils.isEmpty(item.tVideo.sVideoUrl)) {
                    valid = true;
                }
                break;
            default:
                break;
        }
        return valid;
    }

    /**
     * Follows the order of resources, not the table's, and leaves out resources with no result or
     * an invalid one.
     */
    protected ArrayList<ContentItem> collectValidItems(Hashtable<String, ContentItem> contentItemCache) {
        ArrayList<ContentItem> contentItems = new ArrayList<>();
        if (resources != null) {
            ContentItem src;
            for (int i = 0; i < resources.size(); i++) {
                src = contentItemCache.get(resources.get(i).getPath());
                if (src != null && isItemValid(src)) {
                    contentItems.add(src);
                }
            }
        }
        return contentItems;
    }

    public void cancelAll() {
        // A second call does nothing.
        if (cancelled) return;
        cancelled = true;
        for (int i = 0; i < resources.size(); i++) {
            final CommentItem item = resources.get(i);
            switch (item.getType()) {
                case 0: {

                    // Pictures are cancelled only by their compressed path, so one uploaded from
                    // its original path or still compressing is not cancelled here; the cancelled
                    // flag still drops its results.
                    String localPath = getLocalPath(item.getPath());
                    if (!TextUtils.isEmpty(localPath)) {
                        FileLoader.INSTANCE.cancel(localPath);
                    }

                    break;
                }
                case 1: {
                    FileLoader.INSTANCE.cancel(item.getPath());
                    break;
                }
            }
        }
    }

    private String getLocalPath(String url) {
        if (localPathMap.containsKey(url)) {
            return localPathMap.get(url);
        }
        return null;
    }

    /**
     * Clears results and the cancel flag and hands this object to ThreadUtils.submitTask to run
     * again. localPathMap is kept, so compressed copies are reused, and startTime is unchanged.
     */
    public void reset() {
        contentItemCache.clear();
        resourceCache.clear();
        cancelled = false;

        ThreadUtils.submitTask(this);
    }
}
