/*
 * Exposes the tables of one SQLite database through the ContentProvider calls. Every call resolves
 * its table with tableOf, which checks the URI's authority and first path segment against the
 * names given at construction and throws for anything else. The database helper is created lazily
 * on first use through the subclass's createOpenHelper, so onCreate does no database work.
 */
package com.duowan.bi.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * A content provider over one SQLite database whose tables are addressed as
 * content://AUTHORITY/TABLE. The app also calls it directly through its singleton. The table
 * comes only from the given list; selections and values reach SQLite as parameters.
 */
public abstract class BiBaseDBProvider extends ContentProvider {

    private final Context appContext;
    private final String authority;
    private final List<String> tableNames;
    private SQLiteOpenHelper openHelper;

    protected BiBaseDBProvider(Context context, String authority, String[] tableNames) {
        this.appContext = context == null ? null : context.getApplicationContext();
        this.authority = authority;
        // The list is backed by the given array, so a null array throws here.
        this.tableNames = Arrays.asList(tableNames);
    }

    public abstract SQLiteOpenHelper createOpenHelper();

    /**
     * The context given at construction; when the system built the provider before that context
     * was set, the provider's own context.
     */
    public Context getAppContext() {
        return appContext != null ? appContext : getContext();
    }

    /**
     * The database is not opened here; helper() opens it on first query, insert, delete or update.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Synchronized so that concurrent first calls create only one helper.
     */
    private synchronized SQLiteOpenHelper helper() {
        if (openHelper == null) {
            openHelper = createOpenHelper();
        }
        return openHelper;
    }

    private String tableOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (!authority.equals(uri.getAuthority()) || segments.isEmpty() || !tableNames.contains(segments.get(0))) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return segments.get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Grouping and having are always null; selection and its arguments go to SQLite unchanged.
        return helper().getReadableDatabase().query(tableOf(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + authority + "." + tableOf(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper().getWritableDatabase().insert(tableOf(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper().getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper().getWritableDatabase().update(tableOf(uri), values, selection, selectionArgs);
    }
}
