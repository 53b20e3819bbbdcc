/*
 * Static path builders under the app's private files folder: getFilterDir returns <files>/filter
 * without creating it, while getDownloadDir returns <files>/filter_download and creates it when it
 * is missing.
 */
package com.bytedance.bdtracker;

import com.yy.mobile.config.BasicConfig;

import java.io.File;

/**
 * Where filters live: the built-in filters unpacked from the app's filter.zip, and the filters
 * downloaded from the server.
 */
public final class FilterPaths {

    private FilterPaths() {
    }

    /** The folder of the built-in filters (front/ and back/ under it). */
    public static String getFilterDir() {
        return BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + File.separator + "filter";
    }

    /** The folder of the downloaded filters, one sub-folder per filter md5. */
    public static String getDownloadDir() {
        File dir = new File(BasicConfig.getInstance().getAppContext().getFilesDir(), "filter_download");
        // Checked on every call, so callers can write into the returned folder directly.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
