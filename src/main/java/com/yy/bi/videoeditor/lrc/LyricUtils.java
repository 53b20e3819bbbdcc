/*
 * Turns a lyric URL into a local file path in the lyric cache directory, naming the file after the
 * URL's last path segment. A file already there is returned at once; otherwise it is downloaded to
 * that spot. The answer comes through LyricCallback, with an empty string for an empty URL, an
 * unusable file name or a failed download.
 */
package com.yy.bi.videoeditor.lrc;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.bi.basesdk.util.AppCacheFileUtil;
import com.bytedance.bdtracker.DownloadObserver;
import com.yy.bi.retrofithttpclient.RetrofitClientManager;

import java.io.File;

import tv.athena.klog.api.KLog;

public class LyricUtils {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static LyricUtils INSTANCE = new LyricUtils();

    public static LyricUtils getInstance() {
        return INSTANCE;
    }

    /**
     * lyricURL 歌词的地址， callback　结果回调（失败时回调空字符串）
     * **/
    public void loadLyric(String lyricURL, final LyricCallback callback) {
        if (TextUtils.isEmpty(lyricURL)) {
            KLog.info("LyricUtils","LyricUrl empty");
            callback.onLyricLoaded("");
            return;
        }
        final Uri uri = Uri.parse(lyricURL);
        final String fileName = uri.getLastPathSegment();
        // getLastPathSegment decodes escapes, so a segment like "a%2F..%2Fb" arrives as "a/../b"
        // and is refused here instead of being joined to the cache directory.
        if (fileName != null && !isPlainFileName(fileName)) {
            KLog.info("LyricUtils","LyricUrl invalid file name");
            callback.onLyricLoaded("");
            return;
        }
        final File destFile = new File(AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LYRIC), fileName);

        // A cached file is reported before loadLyric returns, with no check of its contents.
        if (destFile.exists()) {
            KLog.info("LyricUtils","download Lyric back : " + destFile.getAbsolutePath());
            callback.onLyricLoaded(destFile.getAbsolutePath());
        } else {
            RetrofitClientManager.getInstance()
                    .downloadFile(hashCode(), uri.toString(), destFile.getAbsolutePath(), new DownloadObserver<Pair<String, String>>() {
                        @Override
                        public void onResult(Pair<String, String> result) {
                            KLog.info("LyricUtils","download Lyric success : " + result.first);
                            // The path given to the caller is the pair's second value, not
                            // destFile.
                            callback.onLyricLoaded(result.second);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            KLog.error("LyricUtils", "download Lyric fail", e);
                            callback.onLyricLoaded("");
                        }
                    });
        }
    }

    /**
     * Accepts a single non-empty name with no separators or NUL; "lyric.lrc" passes, while "",
     * ".", "..", "a/b" and "a\b" fail.
     */
    private static boolean isPlainFileName(String name) {
        return !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    public interface LyricCallback {
        void onLyricLoaded(String lyricPath);
    }
}
