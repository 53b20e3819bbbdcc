/*
 * Builds a cold Observable around a media store query: nothing is read until subscription, and
 * each subscription runs the query again and emits one list. The callable runs on the subscribing
 * thread unless subscribeOn moves it elsewhere, and a query exception reaches the subscriber as
 * onError.
 */
package com.bytedance.bdtracker;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.yy.mobile.config.BasicConfig;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths of the images in the device's media store that match a selection, queried when the
 * observable is subscribed to.
 */
public final class LocalImageQuery {

    private LocalImageQuery() {
    }

    /**
     * @param newestFirst order by modification time, newest first (else oldest first)
     * @param selection   SQL selection on the images table, with ? for each argument
     */
    public static Observable<List<String>> getAllImagesObservable(final boolean newestFirst, final String selection,
                                                                  final String[] selectionArgs) {
        return Observable.fromCallable(() -> {
            List<String> paths = new ArrayList<>();
            ContentResolver resolver = BasicConfig.getInstance().getAppContext().getContentResolver();
            String order = MediaStore.Images.ImageColumns.DATE_MODIFIED + (newestFirst ? " DESC" : " ASC");
            // try-with-resources closes the cursor even if reading fails, and accepts a null
            // cursor without calling close.
            try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, selection, selectionArgs, order)) {
                // A null cursor yields an empty list rather than an error.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Rows without a path are dropped, so the list can be shorter than the row
                        // count.
                        if (path != null) {
                            paths.add(path);
                        }
                    }
                }
            }
            return paths;
        });
    }
}
