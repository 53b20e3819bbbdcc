/*
 * Queries the media store for pictures, videos or both, as chosen by the loadType bit flags,
 * through one CursorLoader per kind. When a loader delivers a cursor, its callbacks clear that
 * kind's folders and hand the cursor to a single-thread executor, which groups the kept rows by
 * parent directory and puts an all-media folder first. After each build, if every requested kind
 * is loaded, updateDisplayFolders merges the lists into displayFolders and the result is posted to
 * the main thread. startLoading must run before restartLoading to set the FolderCallback, and
 * release stops both the executor and the loaders.
 */
package com.dralavo.imageselector.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.dralavo.imageselector.R;
import com.dralavo.imageselector.filter.DisplayFilter;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 本地资源加载器
public class LocalResourceLoader {

    /**
     * Columns read by buildImageFolders; each is found by name with getColumnIndex, so their order
     * here does not matter.
     */
    private static final String[] IMAGE_PROJECTION = { //查询图片需要的数据列
            MediaStore.Images.Media.DATA,    // 图片的真实路径
            MediaStore.Images.Media.DATE_TAKEN, //照片的拍摄时间
            MediaStore.Images.Media.SIZE, //照片大小
            MediaStore.Images.Media.MIME_TYPE, //文件格式
    };

    private static final String[] VIDEO_PROJECTION = { //查询视频需要的数据列
            MediaStore.Video.Media.DATA, //视频的真实路径
            MediaStore.Video.Media.DISPLAY_NAME, //视频的文件名
            MediaStore.Video.Media.DATE_TAKEN, //视频的拍摄时间
            MediaStore.Video.Media.SIZE, //视频大小
            MediaStore.Video.Media.MIME_TYPE, //文件格式
            MediaStore.Video.Media.DURATION, //视频的时间长度
    };

    /**
     * Bit flags: PHOTO_AND_VIDEO is 0x01 | 0x02 = 3, so hasImageLoad and hasVideoLoad each test
     * one bit; PHOTO and VIDEO also serve as the LoaderManager ids.
     */
    @IntDef({LoadType.PHOTO, LoadType.VIDEO, LoadType.PHOTO_AND_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadType {
        int PHOTO = 0x01;
        int VIDEO = 0x02;
        int PHOTO_AND_VIDEO = PHOTO | VIDEO;
    }

    private Context context;
    private LoaderManager loaderManager;
    private int loadType = LoadType.PHOTO;
    private List<LocalResourceFolder> imageFolders = new ArrayList<>(); // 图片集合,按文件夹区分
    private List<LocalResourceFolder> videoFolders = new ArrayList<>(); // 视频集合,按文件夹区分
    private List<LocalResourceFolder> displayFolders = new ArrayList<>(); // 用于展示的文件夹集合
    private ImageLoaderCallbacks imageCallbacks = new ImageLoaderCallbacks();
    private VideoLoaderCallbacks videoCallbacks = new VideoLoaderCallbacks();
    private boolean imagesLoaded; // 是否加载过图片
    private boolean videosLoaded; // 是否加载过视频
    /**
     * Folders are built on the executor thread and posted through this handler so FolderCallback
     * runs on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private ArrayList<DisplayFilter> filters;

    public LocalResourceLoader(Context context, @NonNull LoaderManager loaderManager, @LoadType int loadType, ArrayList<DisplayFilter> filters) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.loadType = loadType;
        this.filters = filters;
        // One worker thread runs the submitted builds in order, so an image build and a video
        // build never run at the same time.
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * True once each kind named by loadType has finished building; any other loadType value never
     * becomes ready, so nothing is reported.
     */
    private boolean isReady() {
        if (loadType == LoadType.PHOTO) {
            return imagesLoaded;
        } else if (loadType == LoadType.VIDEO) {
            return videosLoaded;
        } else if (loadType == LoadType.PHOTO_AND_VIDEO) {
            return imagesLoaded && videosLoaded;
        }
        return false;
    }

    /**
     * Rebuilds the display list as a new list, so the list passed to earlier callbacks does not
     * change.
     */
    private void updateDisplayFolders() {
        if (hasImageLoad() && hasVideoLoad()) {
            displayFolders = new ArrayList<>();
            //仅展示图片
            if (videoFolders.size() <= 0) {
                displayFolders.addAll(imageFolders);
                return;
            }
            //仅展示视频
            if (imageFolders.size() <= 0) {
                displayFolders.addAll(videoFolders);
                return;
            }
            //展示所有图片、视频
            // Copies of the image folders take the videos, so the folders in imageFolders keep
            // only images and a rebuild after a video-only reload adds each video once.
            for (LocalResourceFolder imageFolder : imageFolders) {
                LocalResourceFolder copy = new LocalResourceFolder();
                copy.setPath(imageFolder.getPath());
                copy.setName(imageFolder.getName());
                copy.addResourceList(imageFolder.getResourceList());
                displayFolders.add(copy);
            }
            int count = videoFolders.size();
            for (int i = 0; i < count; i++) {
                LocalResourceFolder folder = videoFolders.get(i);
                // indexOf uses folder equality on name and path. A video folder named Camera with
                // path /sdcard/DCIM/Camera matches the image copy with the same name and path, is
                // merged into it and re-sorted newest first by dateAdded. The two all-media
                // folders share ALL_MEDIA_PATH and merge the same way. Video folders with no match
                // are appended after the image ones.
                int index = displayFolders.indexOf(folder);
                if (index >= 0) {
                    LocalResourceFolder temp = displayFolders.get(index);
                    temp.addResourceList(folder.getResourceList());
                    Collections.sort(temp.resourceList);
                } else {
                    // Added as is, not copied, so the display list and videoFolders share this
                    // folder object.
                    displayFolders.add(folder);
                }
            }
        } else if (hasImageLoad()) {//仅展示图片
            displayFolders = new ArrayList<>();
            displayFolders.addAll(imageFolders);
        } else if (hasVideoLoad()) {//仅展示视频
            displayFolders = new ArrayList<>();
            displayFolders.addAll(videoFolders);
        }
    }

    private boolean hasImageLoad() {
        return (loadType & LoadType.PHOTO) == LoadType.PHOTO;
    }

    private boolean hasVideoLoad() {
        return (loadType & LoadType.VIDEO) == LoadType.VIDEO;
    }

    /**
     * Each requested kind registers its own callbacks under its own loader id; initLoader reuses
     * an existing loader with that id. The FolderCallback given here is kept in the callbacks for
     * later restartLoading calls.
     */
    public void startLoading(FolderCallback callback) {
        if (hasImageLoad()) {
            imageCallbacks.setFolderCallback(callback);
            loaderManager.initLoader(LoadType.PHOTO, null, imageCallbacks);
        }
        if (hasVideoLoad()) {
            videoCallbacks.setFolderCallback(callback);
            loaderManager.initLoader(LoadType.VIDEO, null, videoCallbacks);
        }
    }

    /**
     * Re-queries with the callbacks and FolderCallback set by startLoading; without an earlier
     * startLoading no FolderCallback is set, so folders are built but not reported.
     */
    public void restartLoading() {
        if (hasImageLoad()) {
            loaderManager.restartLoader(LoadType.PHOTO, null, imageCallbacks);
        }
        if (hasVideoLoad()) {
            loaderManager.restartLoader(LoadType.VIDEO, null, videoCallbacks);
        }
    }

    /**
     * Stops the executor first, dropping queued builds and interrupting a running one, then
     * destroys the loaders of the requested kinds.
     */
    public void release() {
        executor.shutdownNow();
        if (hasImageLoad()) {
            loaderManager.destroyLoader(LoadType.PHOTO);
        }
        if (hasVideoLoad()) {
            loaderManager.destroyLoader(LoadType.VIDEO);
        }
    }


    /**
     * 加载图片数据源
     */
    private class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private FolderCallback folderCallback;
        private Cursor cursor;

        public void setFolderCallback(FolderCallback folderCallback) {
            this.folderCallback = folderCallback;
        }

        @Override
        @NonNull
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Queries all external images with the newest DATE_TAKEN first, so each folder and the
            // all-media folder list items in that order.
            CursorLoader cursorLoader = new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(@NonNull final Loader<Cursor> loader, final Cursor cursor) {
            // Clearing and resetting the flag before the build keeps isReady false until the new
            // build finishes, so a video build that completes meanwhile reports nothing.
            imageFolders.clear();
            imagesLoaded = false;
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    buildImageFolders(loader, cursor);
                }
            });
        }

        /**
         * 创建图片文件夹列表
         *
         * @param loader 加载器
         * @param cursor 资源指针
         */
        private void buildImageFolders(@NonNull Loader<Cursor> loader, Cursor cursor) {
            // folders gets one entry per parent directory in first-seen order; localResources gets
            // every kept item for the all-media folder.
            List<LocalResourceFolder> folders = new ArrayList<>();
            List<LocalResource> localResources = new ArrayList<>();
            if (null != cursor) {
                // Rewinds to before the first row so a cursor that is delivered again is read from
                // the start.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    //查询数据
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); // 照片路径
                    long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)); // 照片的拍摄时间
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)); // 照片大小
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)); // 图片格式

                    File imageFile = new File(path);
                    // Rows whose file is gone from disk are skipped before any folder is made.
                    if (!imageFile.exists()) {
                        continue;
                    }

                    File parentFile = imageFile.getParentFile();
                    // Serves as a lookup key: equality on name and path finds a folder already in
                    // the list for the same directory.
                    LocalResourceFolder resourceFolder = new LocalResourceFolder();
                    resourceFolder.setName(parentFile.getName());
                    resourceFolder.setPath(parentFile.getAbsolutePath());

                    LocalResource resourceItem = new LocalResource(LocalResource.TYPE_PIC, path, size, dateTaken, 0, mimeType);
                    //资源对象过滤
                    if (filters != null && filters.size() > 0) {
                        boolean pass = true;
                        for (DisplayFilter one : filters) {
                            if (!one.display(resourceItem)) {
                                pass = false;
                                break;
                            }
                        }
                        if (!pass) continue;
                    }

                    // The first item of a directory creates its folder; later ones join the folder
                    // found by equality, keeping cursor order within each folder.
                    if (!folders.contains(resourceFolder)) {
                        List<LocalResource> images = new ArrayList<>();
                        images.add(resourceItem);
                        resourceFolder.resourceList = (ArrayList<LocalResource>) images;
                        folders.add(resourceFolder);
                    } else {
                        // 更新
                        LocalResourceFolder localResourceFolder = folders.get(folders.indexOf(resourceFolder));
                        localResourceFolder.resourceList.add(resourceItem);
                    }
                    // 添加资源到集合
                    localResources.add(resourceItem);
                }
                // The cursor is left open for the loader, which owns it. onLoaderReset closes it
                // only if it is still open.
            }

            // 更新“所有图片”文件夹数据
            LocalResourceFolder allImageFolder = new LocalResourceFolder();
            // The all-media folder goes to index 0, ahead of the directory folders; it is added
            // even when no row was kept, so imageFolders holds at least one folder after a build.
            allImageFolder.setName(context.getString(R.string.rs_folder_all_media));
            allImageFolder.setPath(LocalResourceFolder.ALL_MEDIA_PATH);
            allImageFolder.addResourceList(localResources);
            imageFolders.clear();
            imageFolders.add(0, allImageFolder);
            imageFolders.addAll(folders);
            imagesLoaded = true;
            // Kept so onLoaderReset can close it.
            this.cursor = cursor;
            if (isReady()) {
                updateDisplayFolders();
                // Captured now because the video build may reassign displayFolders before the
                // posted runnable runs.
                final List<LocalResourceFolder> result = displayFolders;
                if (folderCallback != null)
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            folderCallback.onFoldersLoaded(result);
                        }
                    });
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            // Marks images as not ready, so nothing is reported until the next image build
            // finishes.
            imagesLoaded = false;
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    private class VideoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private FolderCallback folderCallback;
        private Cursor cursor;

        public void setFolderCallback(FolderCallback folderCallback) {
            this.folderCallback = folderCallback;
        }

        @Override
        @NonNull
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Videos are queried the same way, newest DATE_TAKEN first.
            CursorLoader cursorLoader = new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VIDEO_PROJECTION, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(@NonNull final Loader<Cursor> loader, final Cursor cursor) {
            videoFolders.clear();
            videosLoaded = false;
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    buildVideoFolders(loader, cursor);
                }
            });
        }

        /**
         * 创建视频文件夹列表
         *
         * @param loader 加载器
         * @param cursor 资源指针
         */
        private void buildVideoFolders(Loader<Cursor> loader, Cursor cursor) {
            List<LocalResourceFolder> folders = new ArrayList<>();
            List<LocalResource> localResources = new ArrayList<>();
            if (null != cursor) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    // 查询数据
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)); // 视频的真实路径
                    long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)); // 视频的拍摄时间
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)); // 视频大小
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)); // 视频的时间长度
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)); // 文件格式

                    // Videos with a duration of 1 ms or less are skipped, as are rows whose file
                    // no longer exists.
                    if (duration <= 1) {
                        continue;
                    }
                    File videoFile = new File(path);
                    if (!videoFile.exists()) {
                        continue;
                    }

                    // 初始化文件夹对象
                    LocalResourceFolder resourceFolder = new LocalResourceFolder();
                    resourceFolder.setName(videoFile.getParentFile().getName());
                    resourceFolder.setPath(videoFile.getParentFile().getAbsolutePath());

                    // 初始化资源对象
                    LocalResource resourceItem = new LocalResource(LocalResource.TYPE_VIDEO, path, size, dateTaken, duration, mimeType);
                    //资源对象过滤
                    if (filters != null && filters.size() > 0) {
                        boolean pass = true;
                        for (DisplayFilter one : filters) {
                            if (!one.display(resourceItem)) {
                                pass = false;
                                break;
                            }
                        }
                        if (!pass) continue;
                    }
                    // Grouped as for images: the first video of a directory creates its folder and
                    // later ones join it.
                    if (!folders.contains(resourceFolder)) {
                        List<LocalResource> resources = new ArrayList<>();
                        resources.add(resourceItem);
                        resourceFolder.resourceList = (ArrayList<LocalResource>) resources;
                        folders.add(resourceFolder);
                    } else {
                        // 更新
                        LocalResourceFolder localResourceFolder = folders.get(folders.indexOf(resourceFolder));
                        localResourceFolder.resourceList.add(resourceItem);
                    }
                    // 添加资源到集合
                    localResources.add(resourceItem);
                }
            }

            // 更新“所有视频”文件夹数据
            LocalResourceFolder videoAllFolder = new LocalResourceFolder();
            // Same name and ALL_MEDIA_PATH as the image aggregate, so updateDisplayFolders merges
            // the two into one all-media folder.
            videoAllFolder.setName(context.getString(R.string.rs_folder_all_media));
            videoAllFolder.setPath(LocalResourceFolder.ALL_MEDIA_PATH);
            videoAllFolder.addResourceList(localResources);
            videoFolders.clear();
            videoFolders.add(0, videoAllFolder);
            videoFolders.addAll(folders);

            // 是否加载完成
            videosLoaded = true;
            this.cursor = cursor;
            // When both kinds are requested, the build that finishes last reports. If images
            // finish first, videosLoaded is still false and nothing is posted; the video build
            // then rebuilds the display list and posts it.
            if (isReady()) {
                updateDisplayFolders();
                final List<LocalResourceFolder> result = displayFolders;
                if (folderCallback != null)
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            folderCallback.onFoldersLoaded(result);
                        }
                    });
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            videosLoaded = false;
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Receives the display list on the main thread each time a build finishes with every requested
     * kind loaded.
     */
    public interface FolderCallback {
        void onFoldersLoaded(List<LocalResourceFolder> folders);
    }
}
