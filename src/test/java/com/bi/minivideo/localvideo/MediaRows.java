/*
 * Stands in for the platform media store with an in-memory SQLite database. Every call picks a
 * table from the URI's path segments and passes its other arguments straight to SQLite.
 */
package com.bi.minivideo.localvideo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.List;

/**
 * The device's media store for these tests: image, video and video-thumbnail rows in an SQLite
 * table each, answered the way the platform's provider answers (the selection is wrapped in
 * parentheses), registered under the "media" authority.
 */
public class MediaRows extends ContentProvider {
    /**
     * Made in onCreate and lives only as long as this provider instance.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_id TEXT,"
                + " bucket_display_name TEXT, date_modified INTEGER, orientation INTEGER DEFAULT 0,"
                + " _size INTEGER, mime_type TEXT)");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, duration INTEGER,"
                + " date_modified INTEGER, mime_type TEXT, _size INTEGER)");
        db.execSQL("CREATE TABLE videothumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, video_id INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.contains("images")) {
            return "images";
        }
        return s.contains("thumbnails") ? "videothumbnails" : "video";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table(uri));
        // No grouping or having clause is used; the projection, selection, arguments and order go
        // through as given.
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        // If db.insert fails it returns -1, and the returned URI then ends in -1.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }
}
