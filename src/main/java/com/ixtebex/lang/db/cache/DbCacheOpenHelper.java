/*
 * Opens the SQLite file "ixtebex_db_cache.db" at schema version 1 through one shared helper built
 * from the application context. It creates the cache table inside a transaction the first time the
 * database is created.
 */
package com.ixtebex.lang.db.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.bdtracker.AppContextHolder2;
import com.ixtebex.lang.utils.BoxLog;

public class DbCacheOpenHelper extends SQLiteOpenHelper {

    /**
     * Double-checked locking without volatile on instance; the first call fixes the context taken
     * from AppContextHolder2.
     */
    public static DbCacheOpenHelper getInstance() {
        if (instance == null) {
            synchronized (DbCacheOpenHelper.class) {
                if (instance == null) {
                    instance = new DbCacheOpenHelper(AppContextHolder2.getApplication());
                }
            }
        }
        return instance;
    }

    public DbCacheOpenHelper(Context context) {
        super(context, "ixtebex_db_cache.db", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // If createTable throws, the error is logged and endTransaction runs without the
        // transaction being marked successful, so the work is rolled back.
        try {
            sqLiteDatabase.beginTransaction();
            DbCacheTable.createTable(sqLiteDatabase);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            BoxLog.errorWithCause(this, e);
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Does nothing; with the version fixed at 1 in the constructor, SQLiteOpenHelper never calls
     * it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    private static DbCacheOpenHelper instance;
}
