/*
 * Three independent static steps around effect data: cacheEffectData writes the data as JSON to
 * the per-kind file that getCacheFile names, applyStickerData warms the image cache with the first
 * group's thumbnails, and applyDownloadState checks a downloaded package on disk and marks its
 * EffectItem ready. Only the cache write runs off the calling thread.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.JsonParser;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Preloads the edit page's effect lists (the sticker list) before the page opens: the answer is
 * cached in a file named after its kind, and the icons of the first group are fetched into the image
 * cache, like GameListDataPreLoadHelper does for the game list.
 */
public final class FilterListDataPreLoadHelp {

    private static final String TAG = "FilterListDataPreLoadHelp";

    private FilterListDataPreLoadHelp() {
    }

    /** The cache file of effect data of the given kind ("sticker"). */
    public static File getCacheFile(String kind) {
        Context context = BasicConfig.getInstance().getAppContext();
        File dir = new File(context.getCacheDir(), "effect_data");
        // Kind "sticker", for example, gives <app cache>/effect_data/sticker.json; the folder is
        // not created here.
        return new File(dir, kind + ".json");
    }

    /** Writes data as JSON into the cache file of its kind, off the main thread. */
    public static void cacheEffectData(final EffectData data, final String kind) {
        // Single.just rejects null, so data must not be null; the write then runs on an io thread
        // and the caller does not wait for it.
        Single.just(data)
                .subscribeOn(Schedulers.io())
                .subscribe(effectData -> {
                    File file = getCacheFile(kind);
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    // Overwrites any earlier cache of this kind; write failures are only logged.
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(JsonParser.toJson(effectData).getBytes("utf-8"));
                    } catch (IOException e) {
                        MLog.error(TAG, "cacheEffectData " + kind + " = " + e);
                    }
                }, error -> MLog.error(TAG, "cacheEffectData " + kind + " = " + error));
    }

    /** Fetches the icons of the first sticker group into the image cache. */
    public static void applyStickerData(EffectData data) {
        if (data == null || FP.empty(data.data)) {
            return;
        }
        // Only the first group's icons are preloaded; null icons and empty thumbs are skipped.
        List<EffectIcon> icons = data.data.get(0).icons;
        if (FP.empty(icons)) {
            return;
        }
        for (EffectIcon icon : icons) {
            if (icon != null && !FP.empty(icon.thumb)) {
                ImageLoader2.preloadDataUrl(icon.thumb);
            }
        }
    }

    /**
     * Marks an effect whose package is already on disk as ready (download state 2), unzipping a
     * downloaded zip whose md5 matches when its files are not all there yet; like
     * GameListDataPreLoadHelper.applyDownloadState for game items.
     */
    public static void applyDownloadState(EffectItem item, com.bi.minivideo.main.camera.record.game.data.GameBean bean) {
        // No zip on disk means nothing was downloaded, so the item is left as it is.
        String zipPath = EffectDataUtils.getZipPath(bean.md5);
        if (!com.yy.mobile.util.FileUtil.isFileExist(zipPath)) {
            return;
        }
        String dir = EffectDataUtils.getEffectSubDir(bean.md5);
        int checkCount = EffectDataUtils.readCheckCount(bean.md5);
        // Complete when the folder exists and the recorded check count is positive and equals the
        // number of files there; a count of 12 with only 11 files, or a count of 0, forces the md5
        // check and an unzip.
        boolean complete = new File(dir).exists() && checkCount > 0 && checkCount == EffectDataUtils.countFiles(dir);
        if (!complete) {
            String zipMd5 = com.yy.mobile.util.MD5Utils.fileMd5(new File(zipPath));
            // A zip whose md5 differs from the bean's is left alone, and the item keeps its state.
            if (!bean.md5.equals(zipMd5)) {
                MLog.info(TAG, "Effect %s zip md5 mismatch", bean.md5);
                return;
            }
            // Set before the call so that the item passed to unzipEffectFile carries the zip path.
            item.zipPath = zipPath;
            com.bi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper.unzipEffectFile(item);
        }
        MLog.info(TAG, "Effect %s had downloaded", bean.md5);
        item.zipPath = zipPath;
        item.downloadState = 2;
    }
}
