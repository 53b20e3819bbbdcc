/*
 * Reads recent photos and videos from the external MediaStore and turns each row into a
 * CommentItem. The item holds a file Uri, a thumbnail Uri and the caller's tab id. queryMedia runs
 * the image and video queries, each capped at queryCount rows, then merges them. It sorts newest
 * first and trims the merged list back to queryCount. The item's name field carries the row's
 * "datetaken" value, and the comparator sorts on that field. Query failures are printed and yield
 * whatever items were collected before the error, and cursors are closed in finally.
 */
package com.bytedance.bdtracker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.duowan.bi.biz.comment.bean.CommentItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageListLoader {
    /**
     * Column 2 ("datetaken") serves as both the sort column and the item name, and column 4 is
     * used to filter videos by duration.
     */
    private static final String[] VIDEO_PROJECTION = {"_data", "_display_name", "datetaken", "_id", "duration"};
    private static final String[] IMAGE_PROJECTION = {"_data", "_display_name", "datetaken", "_id"};
    /**
     * Selection arguments for the "mime_type=?" clauses. Each placeholder binds one entry, so the
     * count of "?" must equal the array length.
     */
    private static final String[] IMAGE_SUPPORTED_MIME_TYPES = {"image/jpeg", "image/jpg", "image/png"};
    private static final String[] IMAGE_SUPPORTED_MIME_TYPES_GIF = {"image/gif", "image/jpeg", "image/jpg", "image/png"};

    static {
        String[] addedDateProjection = {"_data", "_display_name", "date_added", "_id"};
    }

    /**
     * Example with queryCount 3: up to 3 images and 3 videos are fetched, the 6 merged items are
     * sorted newest first, and the first 3 are returned. The trimmed result is a subList view
     * backed by the merged list.
     */
    public static List<CommentItem> queryMedia(Context context, int queryCount, boolean isGif, String tabId) {
        if (queryCount <= 0) {
            // A count of zero or less returns an empty list without touching the MediaStore.
            return new ArrayList();
        }
        List<CommentItem> images = queryImages(context, queryCount, isGif, tabId);
        List<CommentItem> videos = queryVideos(context, queryCount, tabId);
        images.addAll(videos);
        Collections.sort(images, new MediaDateComparator());
        if (images.size() <= queryCount) {
            return images;
        }
        return images.subList(0, queryCount);
    }

    public static List<CommentItem> queryImages(Context context, int queryCount, boolean isGif, String tabId) {
        List<CommentItem> commentItemList = new ArrayList<>();
        if (context == null) {
            return commentItemList;
        }
        Cursor cursor = null;
        try {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                if (!isGif) {
                    // The row limit is appended to the sort clause, giving for example "datetaken
                    // DESC limit 20", so the newest rows come first and the row count is capped.
                    cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, "mime_type=? or mime_type=? or mime_type=?", IMAGE_SUPPORTED_MIME_TYPES, IMAGE_PROJECTION[2] + " DESC " + (queryCount > 0 ? "limit " + queryCount : ""));
                } else {
                    cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, "mime_type=? or mime_type=? or mime_type=? or mime_type=?", IMAGE_SUPPORTED_MIME_TYPES_GIF, IMAGE_PROJECTION[2] + " DESC " + (queryCount > 0 ? "limit " + queryCount : ""));
                }
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        CommentItem commentItem = new CommentItem();
                        // Source 1, state 0 and type 0 mark a local, unselected image. Videos
                        // below use type 1.
                        commentItem.setSource(1);
                        commentItem.setState(0);
                        // The "datetaken" value is stored as the name so that MediaDateComparator
                        // can sort merged images and videos by capture time.
                        commentItem.setName(cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[2])));
                        commentItem.setType(0);
                        String string = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[0]));
                        // A row with no file path gets a null local Uri. getThumbnailUri then
                        // receives null, and the original Uri falls back to null as well.
                        Uri localUri = string == null ? null : Uri.fromFile(new File(string));
                        commentItem.setLocalUri(localUri);
                        Uri thumbnailUri = getThumbnailUri(contentResolver, localUri);
                        // With no mini thumbnail, the full file Uri is used as the preview.
                        if (thumbnailUri == null) {
                            thumbnailUri = localUri;
                        }
                        commentItem.setOriginalUri(thumbnailUri);
                        commentItem.putExtra("tab_id", tabId);
                        commentItemList.add(commentItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return commentItemList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static List<CommentItem> queryVideos(Context context, int queryCount, String tabId) {
        List<CommentItem> commentItemList = new ArrayList();
        if (context == null) {
            return commentItemList;
        }
        Cursor cursor = null;
        try {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                // Videos are sorted by the same "datetaken" column as images. Column index 2 is
                // the same in both projections.
                cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, null, null, IMAGE_PROJECTION[2] + " DESC " + (queryCount <= 0 ? "" : "limit " + queryCount));
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Rows whose duration is 0 or 1 are skipped, so only videos with a real
                        // length are listed.
                        if (cursor.getLong(cursor.getColumnIndex(VIDEO_PROJECTION[4])) > 1) {
                            CommentItem commentItem = new CommentItem();
                            commentItem.setSource(1);
                            commentItem.setState(0);
                            commentItem.setName(cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[2])));
                            commentItem.setType(1);
                            String string = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[0]));
                            Uri localUri = string == null ? null : Uri.fromFile(new File(string));
                            commentItem.setLocalUri(localUri);
                            Uri thumbnailUri = getThumbnailUri(contentResolver, localUri);
                            if (thumbnailUri == null) {
                                thumbnailUri = localUri;
                            }
                            commentItem.setOriginalUri(thumbnailUri);
                            commentItem.putExtra("tab_id", tabId);
                            commentItemList.add(commentItem);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return commentItemList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Asks the MediaStore for the first mini thumbnail of the given Uri and returns its file Uri.
     * It returns null when there is no row or no path. The cursor is closed on every path that
     * opened one.
     */
    public static Uri getThumbnailUri(ContentResolver contentResolver, Uri uri) {
        Uri uri2 = null;
        Cursor queryMiniThumbnails = MediaStore.Images.Thumbnails.queryMiniThumbnails(contentResolver, uri, 1, null);
        if (queryMiniThumbnails != null && queryMiniThumbnails.getCount() > 0) {
            queryMiniThumbnails.moveToFirst();
            // Index 0 of either projection is "_data", the file path column.
            String string = queryMiniThumbnails.getString(queryMiniThumbnails.getColumnIndex(VIDEO_PROJECTION[0]));
            if (string != null) {
                uri2 = Uri.fromFile(new File(string));
            }
        }
        if (queryMiniThumbnails != null) {
            queryMiniThumbnails.close();
        }
        return uri2;
    }

    /**
     * Orders items by name string, descending, so later "datetaken" values come first. For names
     * "1700" and "1600", right.compareTo(left) is negative, so "1700" sorts ahead. Null items and
     * items with null names count as smaller, so they sort to the end. The order is string-wise,
     * so it matches numeric order only for values with the same number of digits.
     */
    private static class MediaDateComparator implements Comparator<CommentItem> {
        private MediaDateComparator() {
        }

        @Override
        public int compare(CommentItem left, CommentItem right) {
            if (left == null && right == null) {
                return 0;
            }
            if (left != null && right == null) {
                return 1;
            }
            if (left == null && right != null) {
                return -1;
            }
            if (left.getName() == null && right.getName() == null) {
                return 0;
            }
            if (left.getName() != null && right.getName() == null) {
                return 1;
            }
            if (left.getName() == null && right.getName() != null) {
                return -1;
            }
            return right.getName().compareTo(left.getName());
        }
    }
}
