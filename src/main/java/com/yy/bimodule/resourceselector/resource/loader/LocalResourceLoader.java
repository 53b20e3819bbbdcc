/*
 * Builds folder lists of on-device images and/or videos from MediaStore through the AndroidX
 * LoaderManager, chosen by the loadType bit mask. loadFolders starts loader 1 (images) and/or
 * loader 2 (videos). Each onLoadFinished copies the delivered rows on the main thread, then a
 * YYTaskExecutor task walks the copy. The walk drops missing files and rejected rows, groups the
 * rest by parent directory and puts an "all media" folder first. The task that completes the set
 * loadType needs calls mergeFolders and posts mergedFolders to the FolderCallback on the main
 * looper; destroy removes pending tasks and the loaders.
 */
package com.yy.bimodule.resourceselector.resource.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.filter.DisplayFilter;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.athena.klog.api.KLog;

public class LocalResourceLoader {

    /**
     * Columns read by buildImageFolders; their order does not matter because each value is looked
     * up by name through getColumnIndex.
     */
    private static final String[] imageProjection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN,
        MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE};

    /**
     * Video columns; they add DURATION, which buildVideoFolders uses to skip very short clips and
     * stores on each LocalResource.
     */
    private static final String[] videoProjection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
        MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION};

    // Load type bit flags: 1 = images, 2 = videos, 3 = both.
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadType {}

    private Context context;
    private LoaderManager loaderManager;
    /**
     * Bit mask tested by includesImages and includesVideos; the constructor always overwrites this
     * default of images only.
     */
    private int loadType = 1;

    /**
     * The folder lists are written from executor tasks while mergedFolders is handed to the
     * main-thread callback, so copy-on-write lists let readers iterate a snapshot during a
     * rebuild.
     */
    private List<LocalResourceFolder> imageFolders = new CopyOnWriteArrayList<>();
    private List<LocalResourceFolder> videoFolders = new CopyOnWriteArrayList<>();
    private List<LocalResourceFolder> mergedFolders = new CopyOnWriteArrayList<>();

    private ImageCursorCallbacks imageCallbacks = new ImageCursorCallbacks();
    private VideoCursorCallbacks videoCallbacks = new VideoCursorCallbacks();

    /**
     * Bound to the main looper so onFoldersLoaded always runs on the UI thread, whichever executor
     * thread finished last.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept only so destroy can remove a build task that has not started yet.
     */
    private Runnable imageTask = null;
    private Runnable videoTask = null;
    private ArrayList<DisplayFilter> displayFilters;

    /**
     * Creates the external-images CursorLoader, sorted newest first, and turns each delivery into
     * imageFolders; cursor holds the last walked copy so onLoaderReset can close it.
     */
    private class ImageCursorCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private Cursor cursor;
        private FolderCallback callback;

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                imageProjection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, final Cursor cursor) {
            // Clearing the list and the flag first means a video task finishing meanwhile sees
            // isLoadComplete false for loadType 3 and does not merge stale images.
            imageFolders.clear();
            imageLoaded = false;
            final Cursor rows = copyRows(cursor);
            imageTask = new Runnable() {
                @Override
                public void run() {
                    buildImageFolders(loader, rows);
                }
            };
            // The walk of the copied rows and the file existence checks run off the main thread;
            // the task is kept so destroy can remove it if it has not started.
            YYTaskExecutor.execute(imageTask);
        }

        /**
         * Runs on an executor thread: it fills local lists, then swaps them into imageFolders in
         * one step and sets imageLoaded only after that list is complete.
         */
        private void buildImageFolders(@NonNull Loader<Cursor> loader, Cursor cursor) {
            List<LocalResourceFolder> folders = new ArrayList<>();
            List<LocalResource> totalList = new ArrayList<>();

            if (null != cursor) {
                // Rewinds to before the first row so moveToNext starts at row 0, even if the
                // cursor was walked before.
                if (!cursor.isClosed())
                    cursor.moveToPosition(-1);
                // The cursor is the task's own copy (copyRows), which onLoaderReset closes only
                // after its walk has stored it.
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    File imageFile = new File(path);
                    // MediaStore can still list files deleted from disk, so rows without a file
                    // are dropped before any folder is built.
                    if (!imageFile.exists())
                        continue;

                    // A new folder object is built for every row and matched against earlier ones
                    // by equality in contains and indexOf, grouping rows by parent directory.
                    File folder = imageFile.getParentFile();
                    LocalResourceFolder imageFolder = new LocalResourceFolder();
                    imageFolder.setName(folder.getName());
                    imageFolder.setPath(folder.getAbsolutePath());
                    // resource type 1 = image
                    LocalResource localResource = new LocalResource(1,
                        path, size, dateTaken, 0L, mimeType);
                    // A resource is kept only if every filter accepts it, and the first rejection
                    // ends the loop; a null or empty filter list keeps every row.
                    if (null != displayFilters && displayFilters.size() > 0) {
                        boolean display = true;
                        for (DisplayFilter filter : displayFilters) {
                            if (!filter.display(localResource)) {
                                display = false;
                                break;
                            }
                        }
                        if (!display) {
                            continue;
                        }
                    }
                    // Assuming folders of one directory compare equal, rows /a/1.jpg, /a/2.jpg and
                    // /b/3.jpg give [a with 2, b with 1] in cursor order, and totalList gets all
                    // 3.
                    if (!folders.contains(imageFolder)) {
                        ArrayList<LocalResource> resources = new ArrayList<>();
                        resources.add(localResource);
                        imageFolder.resourceList = resources;
                        folders.add(imageFolder);
                    } else {
                        folders.get(folders.indexOf(imageFolder)).resourceList.add(localResource);
                    }
                    totalList.add(localResource);
                }
                // The copy is left open here; onLoaderReset closes it.
            }
            // The total folder uses the same name and path as the video total, so mergeFolders can
            // match the two and combine them.
            LocalResourceFolder totalFolder = new LocalResourceFolder();
            totalFolder.setName(context.getString(R.string.rs_folder_all_media));
            totalFolder.setPath("com.media.all");
            totalFolder.addResourceList(totalList);

            imageFolders.clear();
            // The total goes to index 0, so it is the first folder the callback receives.
            imageFolders.add(0, totalFolder);
            imageFolders.addAll(folders);
            imageLoaded = true;
            this.cursor = cursor;
            // For loadType 3, whichever of the image and video tasks finishes second does the
            // merge and posts; the first one only stores its lists and flag.
            if (isLoadComplete()) {
                mergeFolders();
                if (null != callback) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFoldersLoaded(mergedFolders);
                        }
                    });
                }
            }
        }

        public void setCallback(FolderCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            // Clearing the flag keeps a later video completion from merging images whose copy is
            // now closed.
            imageLoaded = false;
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Mirrors ImageCursorCallbacks for the external video store, building videoFolders and setting
     * videoLoaded.
     */
    private class VideoCursorCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private Cursor cursor;
        private FolderCallback callback;

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                videoProjection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, final Cursor cursor) {
            videoFolders.clear();
            videoLoaded = false;
            final Cursor rows = copyRows(cursor);
            videoTask = new Runnable() {
                @Override
                public void run() {
                    buildVideoFolders(loader, rows);
                }
            };
            YYTaskExecutor.execute(videoTask);
        }

        private void buildVideoFolders(Loader<Cursor> loader, Cursor cursor) {
            List<LocalResourceFolder> folders = new ArrayList<>();
            List<LocalResource> totalList = new ArrayList<>();

            if (null != cursor) {
                if (!cursor.isClosed())
                    cursor.moveToPosition(-1);
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    // MediaStore DURATION is in milliseconds, so clips of 1 ms or less, including
                    // rows where it is 0 or missing, are skipped before the file check.
                    if(duration<=1){
                        continue;
                    }
                    File videoFile = new File(path);
                    if (!videoFile.exists())
                        continue;

                    File folder = videoFile.getParentFile();
                    LocalResourceFolder videoFolder = new LocalResourceFolder();
                    videoFolder.setName(folder.getName());
                    videoFolder.setPath(folder.getAbsolutePath());
                    // resource type 2 = video
                    LocalResource localResource = new LocalResource(2,
                        path, size, dateTaken, duration, mimeType);
                    if (null != displayFilters && displayFilters.size() > 0) {
                        boolean display = true;
                        for (DisplayFilter filter : displayFilters) {
                            if (!filter.display(localResource)) {
                                display = false;
                                break;
                            }
                        }
                        if (!display) {
                            continue;
                        }
                    }
                    if (!folders.contains(videoFolder)) {
                        ArrayList<LocalResource> resources = new ArrayList<>();
                        resources.add(localResource);
                        videoFolder.resourceList = resources;
                        folders.add(videoFolder);
                    } else {
                        folders.get(folders.indexOf(videoFolder)).resourceList.add(localResource);
                    }
                    totalList.add(localResource);
                }
            }
            LocalResourceFolder totalFolder = new LocalResourceFolder();
            totalFolder.setName(context.getString(R.string.rs_folder_all_media));
            totalFolder.setPath("com.media.all");
            totalFolder.addResourceList(totalList);

            videoFolders.clear();
            videoFolders.add(0, totalFolder);
            videoFolders.addAll(folders);
            videoLoaded = true;
            // Stored so onLoaderReset can close this copy after the loader is reset or destroyed.
            this.cursor = cursor;
            if (isLoadComplete()) {
                mergeFolders();
                if (null != callback) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFoldersLoaded(mergedFolders);
                        }
                    });
                }
            }
        }

        public void setCallback(FolderCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            videoLoaded = false;
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public LocalResourceLoader(Context context, @NonNull LoaderManager loaderManager,
                               @LoadType int loadType, ArrayList<DisplayFilter> displayFilters) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.loadType = loadType;
        this.displayFilters = displayFilters;
    }

    private boolean imageLoaded, videoLoaded;

    /**
     * 1 waits for images, 2 for videos, 3 for both; any other value returns false, so nothing is
     * ever merged or posted.
     */
    private boolean isLoadComplete() {
        if (loadType == 1) {
            return imageLoaded;
        } else if (loadType == 2) {
            return videoLoaded;
        } else if (loadType == 3) {
            return imageLoaded && videoLoaded;
        }
        return false;
    }

    /**
     * Synchronized so the image and video tasks finishing together cannot interleave their clear
     * and add calls on mergedFolders.
     */
    private synchronized void mergeFolders() {
        if (includesImages() && includesVideos()) {
            KLog.a("LocalResourceLoder", "mergeResult", new Object[0]);
            mergedFolders.clear();
            // If one side is empty, the other side's folders are used unchanged and nothing is
            // combined.
            if (videoFolders.size() <= 0) {
                mergedFolders.addAll(imageFolders);
                return;
            } else if (imageFolders.size() <= 0) {
                mergedFolders.addAll(videoFolders);
                return;
            }

            // The image folders are rebuilt as new folder objects, so appending video resources
            // below acts on the merged objects and not on the imageFolders entries.
            List<LocalResourceFolder> copiedImageFolders = new CopyOnWriteArrayList<>();
            for (LocalResourceFolder folder : imageFolders) {
                LocalResourceFolder copiedFolder = new LocalResourceFolder();
                copiedFolder.setPath(folder.getPath());
                copiedFolder.setName(folder.getName());
                copiedFolder.addResourceList(folder.getResourceList());
                copiedImageFolders.add(copiedFolder);
            }
            mergedFolders.addAll(copiedImageFolders);
            if (videoFolders != null) {
                for (LocalResourceFolder videoFolder : videoFolders) {
                    // A video folder equal to a merged one, such as the two "all media" totals,
                    // has its resources appended and re-sorted; any other folder is appended after
                    // all image folders.
                    int id = mergedFolders.indexOf(videoFolder);
                    if (id >= 0) {
                        final LocalResourceFolder mergedFolder = mergedFolders.get(id);
                        mergedFolder.addResourceList(videoFolder.getResourceList());
                        // Sorts by LocalResource's natural ordering, so images and videos
                        // interleave within a combined folder.
                        Collections.sort(mergedFolder.resourceList);
                    } else {
                        mergedFolders.add(videoFolder);
                    }
                }
            }
        } else if (includesImages()) {
            mergedFolders.clear();
            mergedFolders.addAll(imageFolders);
        } else if (includesVideos()) {
            mergedFolders.clear();
            mergedFolders.addAll(videoFolders);
        }
    }

    /**
     * Copies the loader's rows on the main thread, where the loader keeps its cursor open: it closes
     * it when it delivers the next one or resets, which may come while a task still walks the rows.
     */
    private static Cursor copyRows(Cursor cursor) {
        if (null == cursor) {
            return null;
        }
        // Sized to the row count; every value is copied with getString, and the build methods'
        // getLong calls parse those strings back into numbers.
        MatrixCursor rows = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
        // The loader's cursor may have been moved before, so it is rewound before copying.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            Object[] row = new Object[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = cursor.getString(i);
            }
            rows.addRow(row);
        }
        return rows;
    }

    /**
     * Bit 1 of loadType; a value of 3 sets both this and includesVideos.
     */
    private boolean includesImages() {
        return (loadType & 1) == 1;
    }

    private boolean includesVideos() {
        return (loadType & 2) == 2;
    }

    // Loader id 1 loads images, loader id 2 loads videos.
    public void loadFolders(FolderCallback callback) {
        if (includesImages()) {
            imageCallbacks.setCallback(callback);
            loaderManager.initLoader(1, null, imageCallbacks);
        }
        if (includesVideos()) {
            videoCallbacks.setCallback(callback);
            loaderManager.initLoader(2, null, videoCallbacks);
        }
    }

    /**
     * restartLoader discards the current query and runs a new one; results reach whatever
     * FolderCallback loadFolders set earlier.
     */
    public void reloadFolders() {
        if (includesImages()) {
            loaderManager.restartLoader(1, null, imageCallbacks);
        }
        if (includesVideos()) {
            loaderManager.restartLoader(2, null, videoCallbacks);
        }
    }

    /**
     * Removes build tasks still waiting, then destroys the active loaders; destroyLoader triggers
     * onLoaderReset, which closes the stored row copies.
     */
    public void destroy() {
        if (null != imageTask) {
            YYTaskExecutor.removeTask(imageTask);
            imageTask = null;
        }
        if (null != videoTask) {
            YYTaskExecutor.removeTask(videoTask);
            videoTask = null;
        }
        if (includesImages())
            loaderManager.destroyLoader(1);
        if (includesVideos())
            loaderManager.destroyLoader(2);
    }

    /**
     * Receives the mergedFolders list itself, not a copy, on the main thread.
     */
    public interface FolderCallback {
        void onFoldersLoaded(List<LocalResourceFolder> resourceFolders);
    }
}
