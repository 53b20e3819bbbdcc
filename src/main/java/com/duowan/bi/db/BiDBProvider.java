/*
 * Content provider for the "com.duowan.bi" authority over the tables in BiContract.tableNames. The
 * base class takes its database from createOpenHelper, which returns a BiDBHelper.
 */
package com.duowan.bi.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralavo.commonutil.system.RuntimeContext;

public class BiDBProvider extends BiBaseDBProvider {

    private static volatile BiDBProvider instance;

    private BiDBProvider(Context context) {
        super(context, "com.duowan.bi", BiContract.tableNames);
    }

    /**
     * Lazy singleton built with double-checked locking on a volatile field. Only the first
     * caller's context is used, and contexts passed later are ignored.
     */
    public static BiDBProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (BiDBProvider.class) {
                if (instance == null) {
                    instance = new BiDBProvider(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds a separate object from RuntimeContext's context without going through getInstance.
     */
    public BiDBProvider() {
        this(RuntimeContext.getContext());
    }

    @Override
    public SQLiteOpenHelper createOpenHelper() {
        return new BiDBHelper(getAppContext());
    }
}
