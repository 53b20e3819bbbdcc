/*
 * Process-wide holder for the IM image disk cache and the voice cache directory. instance() lazily
 * creates the single object under the class lock. init must run before the getters, because until
 * then getImageCache returns null and the voice directory field is unset.
 */
package com.yy.mobile.richtext.media;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.log.MLog;

import java.io.File;

public class ImCacheSetting {

    private static final String TAG = "ImCacheSetting";

    protected ImCacheSetting(){

    }

    protected static ImCacheSetting mInstance;

    public static synchronized ImCacheSetting instance() {
        if (mInstance == null) {
            mInstance = new ImCacheSetting();
        }
        return mInstance;
    }

    protected Cache mCache;
    protected File mVoiceCacheDirFile;

    public Cache getImageCache() {
        return mCache;
    }

    public File getVoiceCacheDirFile() {
        // The voice directory is created on demand whenever it is absent. If mkdirs fails, the
        // caller gets null and must handle it.
        if (!mVoiceCacheDirFile.exists()) {
            boolean ret = mVoiceCacheDirFile.mkdirs();
            if (!ret) {
                MLog.error(TAG, "create voice cache dir failed");
                return null;
            }
        }
        return mVoiceCacheDirFile;
    }

    public void init(String imGallyCacheDirName, String voiceCacheDirName) {
        File cacheDir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), imGallyCacheDirName);
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "Init Image Filter, cache = %s", cacheDir);
        }
        mCache = new DiskCache(cacheDir, Integer.MAX_VALUE, 1.00f);
        mCache.initialize();
        mVoiceCacheDirFile = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), voiceCacheDirName);
    }
}
