/*
 * Queries the device MediaStore for images and albums and keeps the latest results in a
 * process-wide singleton. Each load method builds a CursorLoader and calls loadInBackground
 * directly, so the query runs on the calling thread. Rows become PhotoItem or AlbumInfo objects,
 * the shared albums or photos list is replaced with them, and the PhotoLoadCallback is then
 * called. loadAllPhotos posts the callback to the main thread; loadAlbums and loadAlbumPhotos call
 * it on the calling thread.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoPickHelper {
    private static PhotoPickHelper instance;

    /**
     * Latest results. Each load clears and refills them, and getPhotos returns the live photos
     * list, not a copy.
     */
    private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
    private List<PhotoItem> photos = new ArrayList<PhotoItem>();


    /**
     * Creates the single instance lazily. The null check is repeated inside the lock so that two
     * racing threads still create only one instance.
     */
    public static PhotoPickHelper getInstance() {
        if (instance == null) {
            synchronized (PhotoPickHelper.class) {
                if (instance == null) {
                    instance = new PhotoPickHelper();
                }
            }
        }

        return instance;
    }

    private PhotoPickHelper() {
    }



    public void loadAllPhotos(final Context context, final PhotoLoadCallback callback) {
        final List<PhotoItem> photos = new ArrayList<PhotoItem>();


        String[] project = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};


        // Rows come back oldest-modified first; the list is reversed below so the newest comes
        // first.
        CursorLoader loader = new CursorLoader(context,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, project, null, null, MediaStore.Images.Media.DATE_MODIFIED);

        Cursor cursor = loader.loadInBackground();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

                PhotoItem photo = new PhotoItem();

                photo.image = path;

                // Skips rows whose file no longer exists on disk, so the list can be shorter than
                // the cursor.
                if (YYFileUtils.isFileExisted(photo.image)) {
                    photos.add(photo);
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        this.photos.clear();
        // The field receives the reversed elements, but the callback gets this local list, which
        // later loads never clear.
        Collections.reverse(photos);
        this.photos.addAll(photos);
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onPhotosLoaded(photos);
            }
        });

    }

    public void loadAlbums(final Context context, PhotoLoadCallback callback) {
        List<AlbumInfo> albums = new ArrayList<>();

        String[] projection = new String[]{"_id", "bucket_display_name", "bucket_id", "count(_id)", "_data"};
        // The selection closes the parenthesis the provider wraps around the WHERE clause and
        // appends GROUP BY bucket_id. Each row is then one bucket, count(_id) is its image count,
        // and _id and _data come from one image in it.
        CursorLoader loader = new CursorLoader(context,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                " 1=1 ) group by (bucket_id",
                null,
                null);
        Cursor cursor = loader.loadInBackground();
        if (cursor != null) {
            while (cursor.moveToNext()) {

                String file = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // the count(_id) column is the fourth in the projection
                int cover = cursor.getInt(3);
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                String albumId = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                int imageId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                AlbumInfo album = new AlbumInfo();
                album.folder = file;
                album.count = cover;
                album.image = path;
                album.bucketId = albumId;
                album.imageId = imageId;
                albums.add(album);

                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("PhotoPickHelper", "photodev, id = " + imageId);
                }

                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("PhotoPickHelper", "photodev, AlbumInfo = " + album);
                }
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        try {
            // Camera or 相机 come first, then DCIM, then Screenshots or 截屏, then the rest by
            // default-locale collation of lower-cased names. For example, Zoo, 截屏, DCIM, Camera
            // sorts as Camera, DCIM, 截屏, Zoo.
            Collections.sort(albums, new Comparator<AlbumInfo>() {
                public int compare(AlbumInfo lhs, AlbumInfo rhs) {
                    if (lhs.folder.trim().equalsIgnoreCase("Camera") || lhs.folder.trim().equals("相机")) {
                        return -1;
                    } else if (rhs.folder.trim().equalsIgnoreCase("Camera") || rhs.folder.trim().equals("相机")) {
                        return 1;
                    } else if (lhs.folder.trim().equalsIgnoreCase("DCIM")) {
                        return -1;
                    } else if (rhs.folder.trim().equalsIgnoreCase("DCIM")) {
                        return 1;
                    } else if (lhs.folder.trim().equalsIgnoreCase("Screenshots") || lhs.folder.trim().equals("截屏")) {
                        return -1;
                    } else if (rhs.folder.trim().equalsIgnoreCase("Screenshots") || rhs.folder.trim().equals("截屏")) {
                        return 1;
                    } else {
                        Collator collator = Collator.getInstance();
                        return collator.getCollationKey(lhs.folder.trim().toLowerCase())
                                .compareTo(collator.getCollationKey(rhs.folder.trim().toLowerCase()));
                    }
                }

            });
        } catch (Throwable throwable) {
            // Anything thrown while sorting, such as a NullPointerException from a null folder
            // name, is only logged, and the albums are delivered in whatever order the list holds.
            MLog.error("PhotoPickHelper", throwable);
        }


        this.albums.clear();
        this.albums.addAll(albums);

        callback.onAlbumsLoaded(albums);
    }

    public void loadAlbumPhotos(final Context context, String albumID, PhotoLoadCallback callback) {
        List<PhotoItem> photos = new ArrayList<PhotoItem>();


        String[] project = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};

        // The bucket id is bound as a query argument, not concatenated into the selection.
        String selection = "bucket_id=?";
        String[] selectionArgs = {String.valueOf(albumID)};

        CursorLoader loader = new CursorLoader(context,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, project, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED);

        Cursor cursor = loader.loadInBackground();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

                PhotoItem photo = new PhotoItem();

                photo.image = path;

                if (YYFileUtils.isFileExisted(photo.image)) {
                    photos.add(photo);
                }

                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("PhotoPickHelper", "photodev, PhotoInfo = " + photo);
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        // Replaces the shared list, so getPhotos afterwards holds only this album's photos, newest
        // first.
        this.photos.clear();
        Collections.reverse(photos);
        this.photos.addAll(photos);

        callback.onPhotosLoaded(photos);
    }

    /**
     * Returns the live list, which the next load clears and refills.
     */
    public List<PhotoItem> getPhotos() {
        return photos;
    }
}
