package com.duowan.bi.tool;

import android.text.TextUtils;

import com.bytedance.bdtracker.SplashStore;
import com.duowan.bi.entity.Splash;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.MediaFileUtils;
import com.ixtebex.lang.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;

public class SplashUtils {

    /**
     * The name is begin time followed by end time, with no separator. For example, 100 and 200
     * give "100200.jpg". Two splashes can share a name, such as 10 and 0200 versus 100 and 200.
     */
    public static String getCacheFileName(Splash splash) {
        if (null == splash) return "";

        StringBuilder sb = new StringBuilder();
        sb.append(splash.iBeginTime).append(splash.iEndTime).append(".jpg");
        return sb.toString();
    }

    private static void downloadPic(Splash splash) {
        if (null == splash) return;

        String url = splash.sPicUrl;
        File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SplashPic);
        if (null == cacheDir) return;

        String sFileName = getCacheFileName(splash);
        if (TextUtils.isEmpty(sFileName)) return;

        MediaFileUtils.newDownloadTask(null, url,
                new File(cacheDir, sFileName).getAbsolutePath(), null).execute();

    }

    /**
     * The record is saved and its image downloaded on a worker thread. The record is stored before
     * the download starts.
     */
    static void saveSplash(final Splash splash) {
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                SplashStore.save(splash);
                downloadPic(splash);
            }
        });
    }

    /**
     * Empty or null input removes nothing. Otherwise SplashStore.removeStale() runs, and only the first entry's
     * image file is deleted.
     */
    static void deleteStaleSplash(ArrayList<Splash> data) {
        File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SplashPic);
        if (null == data || data.size() <= 0) return;

        Splash splash = data.get(0);
        if (null == splash) return;

        SplashStore.removeStale();

        if (null != cacheDir) {
            File file = new File(cacheDir, getCacheFileName(splash));
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        }
    }

    /** Runs SplashFetchTask off the main thread: the server's current splash is saved with its picture. */
    public static void fetchSplash() {
        ThreadUtils.submitTask(new SplashFetchTask());
    }

    public static Splash fetchCurrentSplash() {
        // Reads the entries for the current epoch second and returns the first, or null when there
        // are none.
        ArrayList<Splash> data = SplashStore.getByValidity((int) (System.currentTimeMillis() / 1000L), true);
        if (null != data && data.size() > 0)
            return data.get(0);
        return null;
    }
}
