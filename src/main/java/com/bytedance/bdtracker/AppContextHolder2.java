/*
 * Keeps the Application in a static field set by init, which also registers a DbCacheTable with
 * ServiceRegistry; getApplication throws IllegalStateException until init has run.
 */
package com.bytedance.bdtracker;

import android.app.Application;

import com.ixtebex.lang.db.cache.DbCacheTable;

public class AppContextHolder2 {
    private static Application application;


    public static void init(Application application) {
        AppContextHolder2.application = application;
        ServiceRegistry.register(DbCacheTable.class, new DbCacheTable());
    }

    public static Application getApplication() {
        if (application == null) {
            throw new IllegalStateException("必须先init");
        }
        return application;
    }
}
