/*
 * Holds one shared BasicConfig reached through getInstance. Folders are made lazily and cached.
 * getRootDir builds the root on its first call once a context is set, getLogDir and
 * getAvatarSavePath build beneath it, and setAppContext fills localVideoPath under the root. A
 * custom root must therefore be set before setAppContext or any getter; paths derived earlier stay
 * where they were.
 */
package com.yy.mobile.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Process-wide basic configuration: the application context, the debug flag and the app's
 * storage folders. The start sets the context (and optionally the debug flag and root folder);
 * everything else is derived from them.
 */
public class BasicConfig {

    private static final String ROOT_DIR_NAME = "yymobile";
    private static final String LOG_DIR_NAME = "logs";
    private static final String VIDEO_DIR_NAME = "video";
    private static final String AVATAR_DIR_NAME = "avatar";

    /**
     * Created eagerly at class load. No member uses locking.
     */
    private static final BasicConfig sInstance = new BasicConfig();

    private Context mContext;
    private boolean mIsDebuggable;
    private File mRootDir;
    private File mLogDir;
    private boolean mCharactorGuideViewShown;

    /** 0 is a low-end phone: images are loaded smaller and without cross-fade. */
    public int phoneType = 1;
    /** Folder (ending with a separator) where exported videos are copied for the gallery. */
    public String localVideoPath;
    /** Debug override of the picture size asked of the image server; 0 means none. */
    public int pictureSizeConf;

    public static BasicConfig getInstance() {
        return sInstance;
    }

    public Context getAppContext() {
        return mContext;
    }

    public void setAppContext(Context context) {
        // The application context is kept when available, so the config doesn't hold on to an
        // activity. A null context clears mContext.
        mContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Set only once, and only with a context. For a root of .../files/yymobile it becomes
        // .../files/yymobile/video/ with a trailing separator.
        if (mContext != null && localVideoPath == null) {
            File videoDir = new File(getRootDir(), VIDEO_DIR_NAME);
            videoDir.mkdirs();
            localVideoPath = videoDir.getAbsolutePath() + File.separator;
        }
    }

    public boolean isDebuggable() {
        return mIsDebuggable;
    }

    public void setDebuggable(boolean debuggable) {
        mIsDebuggable = debuggable;
    }

    public boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The app's own storage folder: on external storage when mounted, else in the internal files dir. */
    public File getRootDir() {
        // Returns null until a context is set, unless setRootDir was called. After the first build
        // the cached folder is reused.
        if (mRootDir == null && mContext != null) {
            // getExternalFilesDir can return null even when storage is mounted, hence the fallback
            // to getFilesDir.
            File base = isExternalStorageAvailable() ? mContext.getExternalFilesDir(null) : null;
            if (base == null) {
                base = mContext.getFilesDir();
            }
            setRootDir(new File(base, ROOT_DIR_NAME).getAbsolutePath());
        }
        return mRootDir;
    }

    public void setRootDir(String path) {
        mRootDir = new File(path);
        // Creates the folder and its parents right away.
        if (!mRootDir.exists()) {
            mRootDir.mkdirs();
        }
    }

    public File getLogDir() {
        if (mLogDir == null) {
            File root = getRootDir();
            // With no root yet, the log folder is the relative path "logs", and it stays cached.
            mLogDir = root == null ? new File(LOG_DIR_NAME) : new File(root, LOG_DIR_NAME);
            mLogDir.mkdirs();
        }
        return mLogDir;
    }

    public void setLogDir(String path) {
        mLogDir = new File(path);
        mLogDir.mkdirs();
    }

    public boolean isCharactorGuideViewShown() {
        return mCharactorGuideViewShown;
    }

    public void setCharactorGuideViewShown(boolean shown) {
        mCharactorGuideViewShown = shown;
    }

    /** A new, time-stamped file name for a saved video. */
    public static String getVideoFilenName() {
        // Names are unique only to the millisecond.
        return "VID_" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * The folder (ending with a separator) where edited avatars are saved, or null when it can't
     * be made.
     */
    public static String getAvatarSavePath() {
        File root = getInstance().getRootDir();
        if (root == null) {
            return null;
        }
        File dir = new File(root, AVATAR_DIR_NAME);
        // The exists check comes first because mkdirs returns false for a folder that is already
        // there.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
