/*
 * Static helpers for preparing an editing material. URL helpers drop the query, hash the URL or
 * read a size hint from it. Rx chains download a zip, clear the target directory except .nomedia
 * entries, unzip it on the io scheduler and tag the result with url, zip path and directory. Two
 * lookups run the font and video source loaders on the io scheduler, passing a DisposableHolder so
 * the callbacks can see cancellation.
 */
package com.duowan.bi.tool.localvideoedit;

import android.text.TextUtils;
import android.util.Pair;

import io.reactivex.functions.Function;
import com.bytedance.bdtracker.DownloadObserver;
import io.reactivex.schedulers.Schedulers;
import com.duowan.bi.entity.GetVideoSourceResult;
import com.dralavo.commonutil.util.HashUtils;
import com.yy.bi.retrofithttpclient.RetrofitClientManager;
import com.yy.bi.videoeditor.util.FileUtils;
import com.yy.bi.videoeditor.util.ZipUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaterialResourceLoader {

    /**
     * 去掉参数
     */
    public static String stripQuery(String url) {
        String stripUrl = url;
        if (!TextUtils.isEmpty(url)) {
            // Cuts at the last '?', so "a/b.zip?x=1" becomes "a/b.zip"; null or empty input is
            // returned unchanged.
            int pos = url.lastIndexOf("?");
            if (pos > -1) {
                stripUrl = url.substring(0, pos);
            }
        }

        return stripUrl;
    }

    public static String hashName(String url) {
        // Null or empty URLs map to an empty string instead of a hash.
        return !TextUtils.isEmpty(url) ? HashUtils.hash(url) : "";
    }

    /**
     * 提取zip包内文件的大小
     * 包名示例: xxx_size=10kb.zip
     *
     * @param url zip包url链接
     * @return 文件大小
     */
    public static float parseSizeKb(String url) {
        float defKb = 20F;
        if (TextUtils.isEmpty(url)) {
            return defKb;
        }

        int startIndex = url.lastIndexOf("size=");
        int endIndex = url.lastIndexOf("kb");
        // For "x_size=10kb.zip" the text between "size=" and "kb" is "10", giving 10.0. A missing
        // marker or "kb" before "size=" falls back to 20, and an unparsable number is printed and
        // also returns 20.
        if (startIndex >= 0 && endIndex >= 0 && endIndex < url.length() - 1 && startIndex < endIndex) {
            String content = url.substring(startIndex + "size=".length(), endIndex);
            try {
                return Float.parseFloat(content);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return defKb;
    }

    /**
     * 读取并解压素材资源
     *
     * @param url          素材下载链接
     * @param zipPath      素材下载到本地路径路径
     * @param propsDir     素材解压目录
     */
    public static Observable<?> loadResource(String url, String zipPath, String propsDir, DownloadObserver<Pair<String, String>> callback) {

        // Clears the old directory contents by default.
        return loadResourceWithOptions(url, zipPath, propsDir, true, callback);
    }

    /**
     * 读取并解压素材资源
     *
     * @param url             素材下载链接
     * @param zipPath         素材下载到本地路径路径
     * @param propsDir        素材解压目录
     * @param clearOldCaches  是否清除旧缓存
     */
    public static Observable<?> loadResourceWithOptions(String url, String zipPath, String propsDir,
                                                        boolean clearOldCaches, DownloadObserver<Pair<String, String>> callback) {
        // Downloads the zip first; UnzipFunction ignores the emitted pair and unzips the file at
        // zipPath.
        return RetrofitClientManager.getInstance()
                .createDownloadObservable(url, zipPath, callback)
                .flatMap(new UnzipFunction(zipPath, propsDir, clearOldCaches, url));
    }

    public static Observable<?> unzipAndTag(String url, String zipPath, String propsDir, boolean clearOldCaches) {
        return unzipResource(zipPath, propsDir, clearOldCaches)
                .map(new Function<Object, Object[]>() {
                    @Override
                    public Object[] apply(Object o) throws Exception {
                        // Each unzip emission becomes the array url, zipPath, propsDir, the same
                        // shape UnzipTagMapper produces on the download path.
                        return new Object[]{url, zipPath, propsDir};
                    }
                });
    }

    /**
     * 解压已下载的素材文件，并清除旧缓存
     */
    public static Observable<?> unzipResourceOnce(String url, String zipPath, String propsDir) {
        return unzipAndTag(url, zipPath, propsDir, true);
    }

    /**
     * 解压已下载的素材文件
     *
     * @param clearOldCaches  是否清除旧缓存
     */
    public static Observable<?> unzipResource(String zipPath, String propsDir, boolean clearOldCaches) {
        // Nothing runs until subscription, and the work then runs on Schedulers.io().
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // Clearing deletes every entry under propsDir except those ending in .nomedia, or
                // deletes propsDir itself if it is a plain file; any error here is swallowed so
                // unzipping still goes ahead.
                if (clearOldCaches) {
                    try {
                        File file = new File(propsDir);
                        if (file.exists()) {
                            if (file.isDirectory()) {
                                File[] files = file.listFiles();
                                if (files != null) {
                                    for (int i = 0; i < files.length; i++) {
                                        // 保留 .nomedia 文件
                                        if (!files[i].getAbsolutePath().endsWith(".nomedia")) {
                                            FileUtils.deleteQuietly(files[i]);
                                        }
                                    }
                                }
                            } else {
                                file.delete();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                try {
                    // Any unzip failure reaches subscribers as an UnZipException carrying a
                    // user-facing tip.
                    ZipUtils.unzip(zipPath, propsDir);
                } catch (Exception unzipError) {
                    throw new UnZipException("解压资源失败", unzipError);
                }
                // Emits one placeholder item and completes, so downstream map steps run once per
                // successful unzip.
                e.onNext(new Object());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 根据字体名获取字体Bean
     */
    public static Observable<ArrayList<FontItem>> fetchFontBeans(final String localDir, final List<String> fontNames, DisposableHolder holder) {
        // Null font names become an empty list; the rest of the work runs on the Schedulers.io()
        // scheduler.
        return Observable.just(fontNames == null ? new ArrayList<String>() : fontNames).observeOn(Schedulers.io())
                .flatMap(new FontNameLoader(holder, fontNames, localDir))
                .map(new Function<ArrayList<FontItem>, ArrayList<FontItem>>() {
                    @Override
                    public ArrayList<FontItem> apply(ArrayList<FontItem> fontBeans) throws Exception {
                        // Marks items as downloaded when their .ttf already exists locally, so
                        // only missing files are left flagged for download.
                        if (fontBeans != null) {
                            for (FontItem fontBean : fontBeans) {
                                if (!fontBean.downloaded && new File(fontBean.localPath).exists())
                                    fontBean.downloaded = true;
                            }
                        }
                        return fontBeans;
                    }
                });
    }

    /**
     * 根据Id获取源视频信息
     */
    public static Observable<GetVideoSourceResult> fetchVideoSource(String id, long srcUid, DisposableHolder holder) {
        // The string is a placeholder; VideoSourceLoader ignores its argument and performs the
        // blocking request on the io scheduler.
        return Observable.just("video source").observeOn(Schedulers.io())
                .flatMap(new VideoSourceLoader(id, srcUid, holder));
    }
}
