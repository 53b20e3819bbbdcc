/*
 * Shared downloader: downloadFile returns a lazy Single that fetches the url on the io scheduler
 * with a client of its own. It streams the body to path and then checks the MD5. On any failure
 * the file at path is deleted and the Single errors.
 */
package com.bi.basesdk.http;

import com.yy.mobile.util.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file to a path; when an MD5 is given the file must match it, or it is deleted and
 * the download fails.
 */
public class DownloadClient {
    private static final DownloadClient INSTANCE = new DownloadClient();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static DownloadClient getInstance() {
        return INSTANCE;
    }

    public Single<File> downloadFile(String url, String path, String md5) {
        // Nothing happens until subscription, and each subscription downloads again.
        return Single.fromCallable(() -> {
            File file = new File(path);
            File dir = file.getParentFile();
            // The mkdirs result is not checked; a failure surfaces as the FileOutputStream error
            // below, which deletes and fails.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // An invalid url throws here, outside the try, so the Single errors without touching
            // the file.
            Request request = new Request.Builder().url(url).build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("download failed: HTTP " + response.code() + " " + url);
                }
                // FileOutputStream overwrites any file already at path.
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
            } catch (IOException e) {
                // Removes the partial or earlier file before passing the error on, so a failed
                // download leaves nothing at path.
                file.delete();
                throw e;
            }
            // Skipped when md5 is null or empty; the comparison ignores case, so "AB12" matches
            // "ab12".
            if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(MD5Utils.fileMd5(file))) {
                file.delete();
                throw new IOException("md5 mismatch: " + url);
            }
            return file;
        }).subscribeOn(Schedulers.io());
    }
}
