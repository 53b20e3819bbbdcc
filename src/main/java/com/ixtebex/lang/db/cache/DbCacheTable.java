/*
 * Maps DbCacheRecord objects to and from rows of the dbCache SQLite table for the ServiceComponent
 * base class, which gets the table name, columns, primary key, database and row conversions from
 * the overridden methods. createTable runs from DbCacheOpenHelper.onCreate, and openDatabase
 * returns that helper's shared writable database, so the table exists before any row is read or
 * written. key is the only primary key column, so saving a record whose key already exists targets
 * that same row.
 */
package com.ixtebex.lang.db.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.bdtracker.ServiceComponent;
import com.bytedance.bdtracker.ValuesWrapper;

import java.util.Map;

public class DbCacheTable extends ServiceComponent<DbCacheRecord> {
    // column names
    @Override
    protected String[] getColumnNames() {
        return COLUMNS;
    }

    // primary key columns
    @Override
    protected String[] getPrimaryKeys() {
        return KEY_COLUMNS;
    }

    public static void createTable(SQLiteDatabase database) {

        // Brackets quote each identifier, so a column name such as key is read as a name and not
        // as a keyword. IF NOT EXISTS makes a repeated call harmless. key, category and value are
        // NOT NULL, so the database rejects any row that lacks them.
        String sql = "CREATE TABLE IF NOT EXISTS [" + "dbCache" +
                "] ( " +

                "["+COLUMN_KEY +"]"+" TEXT NOT NULL PRIMARY KEY, " +  // key
                "["+COLUMN_CATEGORY + "]"+" TEXT NOT NULL, " +                //类目
                "["+COLUMN_DATA_TYPE+ "]"+" INTEGER DEFAULT 0, " +            //数据类型
                "["+COLUMN_VALUE+ "]"+" BLOB NOT NULL, " +                //值
                "["+COLUMN_UPDATE_TIME + "]"+" INTEGER DEFAULT 0, " +        //更新时间
                "["+COLUMN_EXPIRE_TIME + "]"+" INTEGER DEFAULT 0) ";        //过期时间

        database.execSQL(sql);
    }

    // writable database of the cache
    @Override
    protected SQLiteDatabase openDatabase() {
        // The first call opens the database file, which runs onCreate and creates the table if it
        // is missing.
        return DbCacheOpenHelper.getInstance().getWritableDatabase();
    }

    // table name
    @Override
    public String getTableName() {
        // Must stay equal to the literal in createTable, because the two are written separately.
        return "dbCache";
    }

    /** Columns **/
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_CATEGORY = "category";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_DATA_TYPE = "dataType";
    public static final String COLUMN_UPDATE_TIME = "updateTime";
    /**
     * Holds an absolute deadline in epoch milliseconds; CacheStore writes Long.MAX_VALUE for
     * entries that never expire and treats a record as missing once this time has passed.
     */
    public static final String COLUMN_EXPIRE_TIME = "expireTime";
    /**
     * The order need not match the CREATE TABLE order, because readEntity looks up each column by
     * name through columnIndexMap.
     */
    public static final String[] COLUMNS = {
            COLUMN_KEY, COLUMN_CATEGORY, COLUMN_DATA_TYPE, COLUMN_VALUE, COLUMN_UPDATE_TIME, COLUMN_EXPIRE_TIME
    };

    public static final String[] KEY_COLUMNS = { COLUMN_KEY };

    /** Mapping **/
    @Override
    protected DbCacheRecord readEntity(Cursor cursor, Map<String, Integer> columnIndexMap) {

        // A field is set only when isColumnNotNull accepts its column and otherwise stays null, so
        // the boxed Integer and Long fields can come back null.
        DbCacheRecord cacheRecord = new DbCacheRecord();
        if (isColumnNotNull(cursor, columnIndexMap, COLUMN_KEY)) {
            cacheRecord.key = cursor.getString(columnIndexMap.get(COLUMN_KEY));
        }

        if (isColumnNotNull(cursor, columnIndexMap, COLUMN_CATEGORY)) {
            cacheRecord.category = cursor.getString(columnIndexMap.get(COLUMN_CATEGORY));
        }

        if (isColumnNotNull(cursor, columnIndexMap, COLUMN_DATA_TYPE)) {
            cacheRecord.dataType = cursor.getInt(columnIndexMap.get(COLUMN_DATA_TYPE));
        }

        if (isColumnNotNull(cursor, columnIndexMap, COLUMN_VALUE)) {
            cacheRecord.value = cursor.getBlob(columnIndexMap.get(COLUMN_VALUE));
        }

        if (isColumnNotNull(cursor, columnIndexMap, COLUMN_UPDATE_TIME)) {
            cacheRecord.updateTime = cursor.getLong(columnIndexMap.get(COLUMN_UPDATE_TIME));
        }

        if (isColumnNotNull(cursor, columnIndexMap, COLUMN_EXPIRE_TIME)) {
            cacheRecord.expireTime = cursor.getLong(columnIndexMap.get(COLUMN_EXPIRE_TIME));
        }

        return cacheRecord;
    }

    @Override
    protected ValuesWrapper toValues(DbCacheRecord record) {
        // A null record maps to a null values object and not to an empty one.
        if (record == null)
            return null;

        ValuesWrapper contentValues = new ValuesWrapper();
        // All six columns are put from the record, whatever their values.
        contentValues.put(COLUMN_KEY, record.key);
        contentValues.put(COLUMN_VALUE, record.value);
        contentValues.put(COLUMN_CATEGORY, record.category);
        contentValues.put(COLUMN_DATA_TYPE, record.dataType);
        contentValues.put(COLUMN_UPDATE_TIME, record.updateTime);
        contentValues.put(COLUMN_EXPIRE_TIME, record.expireTime);
        return contentValues;
    }

}
