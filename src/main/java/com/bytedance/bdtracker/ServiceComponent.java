/*
 * Generic SQLite table access built on abstract hooks: subclasses name the table, columns and
 * primary keys, open the database, and convert entities to ContentValues and back from cursor
 * rows. save inserts and, on a constraint conflict, falls back to updateEntity, which moves the
 * primary keys out of the values into a WHERE clause from buildWhereClause; findByKey uses the
 * same clause for a one-row query. insert and updateValues open their own transaction unless the
 * current thread already holds the database lock, so they run inside save's transaction. When
 * openDatabase yields null, methods return -1 or an empty list, and most database errors are
 * logged rather than thrown.
 */
package com.bytedance.bdtracker;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.ixtebex.lang.utils.BoxLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ServiceComponent<T> {

    /**
     * Returned by insertWithConflict for a constraint violation, kept apart from -1 so save can
     * tell a duplicate key from other failures.
     */
    private static final long SQLITE_CONSTRAINT_ERROR = -2L;

    public abstract String getTableName();

    protected abstract String[] getColumnNames();

    protected abstract T readEntity(Cursor cursor,  Map<String, Integer> columnIndexMap);

    protected abstract String[] getPrimaryKeys();

    protected abstract ValuesWrapper toValues(T entity);

    /**
     * Joins each primary key as "key=? " with "and" between; keys id and type give "id=? and
     * type=? ". Placeholders are filled by position, so argument arrays must follow getPrimaryKeys
     * order.
     */
    private String buildWhereClause() {
        String[] ids = getPrimaryKeys();
        StringBuilder builder = new StringBuilder();
        for (int i = 0, length = ids.length; i < length; i++) {
            if (i == 0) {
                builder.append(ids[i] + "=? ");
            } else {
                builder.append("and " + ids[i] + "=? ");
            }
        }
        return builder.toString();
    }

    protected abstract SQLiteDatabase openDatabase();

    /**
     * Logs a warning when openDatabase yields null but still returns it; every caller checks for
     * null itself.
     */
    protected SQLiteDatabase getDatabase() {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            BoxLog.warn(this, "当前数据库为null,相关操作无效");
        }
        return db;
    }

    /**
     * Upsert in one transaction: returns the new row id, the updateEntity result when the insert
     * hit a constraint such as a duplicate key, or -1. Other insert failures are not retried and
     * their -1 is returned as is.
     */
    public long save(T entity) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1;
        }
        long result;
        db.beginTransaction();
        try {
            result = insert(entity);
            if (result == SQLITE_CONSTRAINT_ERROR) {
                result = updateEntity(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Converts the entity, moves each primary-key value from the ContentValues into the WHERE
     * arguments, and updates the remaining columns. Returns -1 if conversion fails or any key is
     * absent or null, otherwise the updateValues result.
     */
    public int updateEntity(T entity) {
        ValuesWrapper wrapper = toValues(entity);
        if (wrapper == null) {
            BoxLog.info(this, getTableName() + "实体不能转为有效的ContentValues，更新无效");
            return -1;
        }

        ContentValues values = wrapper.getValues();
        String[] ids = getPrimaryKeys();
        // values2[i] holds the value of ids[i] as text, in the placeholder order of
        // buildWhereClause.
        String[] values2 = new String[ids.length];
        for (int i = 0, length = ids.length; i < length; i++) {
            if (values.containsKey(ids[i]) && values.get(ids[i]) != null) {
                Object value = values.get(ids[i]);
                if (value instanceof Boolean) {
                    // Booleans become "1" or "0", the integer form in which they are stored, so
                    // the text argument still matches.
                    values2[i] = Boolean.TRUE.equals(value) ? "1" : "0";
                } else {
                    values2[i] = value.toString();
                }
                // Removing the key keeps it out of the SET clause, so only non-key columns are
                // rewritten.
                values.remove(ids[i]);
            } else {
                BoxLog.warn(this, "实体类主键值无效，更新失败");
                return -1;
            }
        }

        String whereClause = buildWhereClause();
        return updateValues(values, whereClause, values2);
    }

    /**
     * Inserts with CONFLICT_NONE, so a duplicate key raises SQLiteConstraintException, which
     * insertWithConflict maps to -2. Runs directly when this thread already holds the database
     * lock, as inside save; otherwise wraps the insert in its own transaction.
     */
    public long insert(T entity) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1;
        }
        if (db.isDbLockedByCurrentThread()) {
            return insertWithConflict(entity, SQLiteDatabase.CONFLICT_NONE);
        } else {
            db.beginTransaction();
            try {
                long result = insertWithConflict(entity, SQLiteDatabase.CONFLICT_NONE);
                db.setTransactionSuccessful();
                return result;
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns the affected row count, or -1 when the database is null or the update throws; the
     * exception is logged, not propagated.
     */
    private int doUpdate(ContentValues values, String whereClause, String[] whereArgs) {
        int result = -1;
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1;
        }
        try {
            result = db.update(getTableName(), values, whereClause, whereArgs);
        } catch (Exception e) {
            BoxLog.errorWithMessage(this, getTableName() + "更新记录异常", e);
        }
        return result;
    }

    /**
     * @return
     * row id on success
     * -1 fail
     * -2 constraint conflict
     */
    protected long insertWithConflict(T entity, int conflictAlgorithm) {
        // Stays -1 when toValues yields null, so nothing is inserted.
        long i = -1;
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1;
        }
        try {
            ValuesWrapper wrapper = toValues(entity);
            if (wrapper != null) {
                i = db.insertWithOnConflict(getTableName(), null, wrapper.getValues(), conflictAlgorithm);
            }
        } catch (SQLiteConstraintException e) {
            // Only constraint violations map to -2, which lets save retry as an update; any other
            // exception is logged and leaves -1.
            i = SQLITE_CONSTRAINT_ERROR;
        } catch (Exception e) {
            BoxLog.errorWithMessage(this, getTableName() + " 插入记录异常 ", e);
        }
        return i;
    }

    /**
     * @return >0 更新成功 <br/>
     * -1 更新失败 <br/>
     */
    public int updateValues(ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1;
        }
        int result = -1;
        // Joins the caller's transaction when this thread already holds the lock, otherwise
        // commits its own; it is marked successful even when doUpdate returned -1, because
        // doUpdate has already caught the exception.
        if (db.isDbLockedByCurrentThread()) {
            result = doUpdate(values, whereClause, whereArgs);
        } else {
            db.beginTransaction();
            try {
                result = doUpdate(values, whereClause, whereArgs);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Maps each declared column that the cursor really contains to its index; a column left out of
     * the projection is absent, which isColumnNotNull then reports as false.
     */
    private Map<String, Integer> getColumnIndexMap(Cursor cursor) {
        String[] columnNames = getColumnNames();
        Map<String, Integer> columnIndexMap = new HashMap<>();
        for (String columnName : columnNames) {
            if (cursor.getColumnIndex(columnName) >= 0) {
                columnIndexMap.put(columnName, cursor.getColumnIndex(columnName));
            }
        }
        return columnIndexMap;

    }

    /**
     * True only when the column is in the map and the current row's value is not SQL NULL.
     */
    protected boolean isColumnNotNull(Cursor cursor, Map<String, Integer> columnIndexMap, String columnName) {
        Integer columnIndex = columnIndexMap.get(columnName);
        return columnIndex != null && !cursor.isNull(columnIndex);
    }

    /**
     * Finds one entity by key values given in getPrimaryKeys order; keys 5 and true become
     * arguments "5" and "1". Returns null on a count mismatch, when no row matches, or when the
     * query fails; a null key throws NullPointerException at toString.
     */
    public T findByKey(Object... keys) {
        String[] ids = getPrimaryKeys();
        if (ids.length != keys.length) {
            BoxLog.error(this, "传入的值的个数与主键个数不一致");
            return null;
        }
        int length = ids.length;
        String[] keys2 = new String[length];
        for (int i = 0; i < length; i++) {
            if (keys[i] instanceof Boolean) {
                keys2[i] = Boolean.TRUE.equals(keys[i]) ? "1" : "0";
            } else {
                keys2[i] = keys[i].toString();
            }
        }
        // Null columns selects every column; limit "1" stops after the first match.
        List<T> list = query(null, buildWhereClause(), keys2, null, "1");
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Never returns null: a row whose readEntity throws is logged and skipped, and a failing query
     * returns whatever was read before it, possibly nothing.
     */
    public List<T> query(String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), columns, selection, selectionArgs, null, null, orderBy, limit);
            Map<String, Integer> columnIndexMap = getColumnIndexMap(cursor);
            while (cursor.moveToNext()) {
                try {
                    T t = readEntity(cursor, columnIndexMap);
                    list.add(t);
                } catch (Exception e) {
                    BoxLog.errorWithMessage(this, getTableName() + " 读取记录异常 ", e);
                }
            }
            // Returning inside try still runs the finally block, so the cursor is closed on every
            // path.
            return list;
        } catch (Exception e) {
            BoxLog.errorWithMessage(this, getTableName() + " 加载记录异常 ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
