/*
 * Wraps a subclass's remote Observable with a file cache: each emitted item is written as Gson
 * JSON to data_cache/cacheKey under the app cache directory, and a remote error is replaced by the
 * cached item when one can be read. Reading and writing use UTF-8, and the file is created on
 * first write.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.google.gson.Gson;
import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Loads data of type T from the server (loadFromRemote) and keeps the last answer in a cache file
 * named by cacheKey: load() gives the server's answer and stores it; when the server can't be
 * reached it gives the cached answer instead, or the server's error when nothing is cached.
 */
public abstract class CacheableDataLoader<T> {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();

    private final String cacheKey;
    private final Class<T> type;

    protected CacheableDataLoader(String cacheKey, Class<T> type) {
        this.cacheKey = cacheKey;
        this.type = type;
    }

    protected abstract Observable<T> loadFromRemote();

    public Observable<T> load() {
        // The fallback runs only on error, so a successful remote load never reads the file; with
        // no cache or an unreadable one the original error reaches the subscriber.
        Function<Throwable, ObservableSource<T>> fallback = error -> {
            T cached = readCache();
            return cached == null ? Observable.<T>error(error) : Observable.just(cached);
        };
        return loadFromRemote()
                .doOnNext(this::writeCache)
                .onErrorResumeNext(fallback);
    }

    private File cacheFile() {
        Context context = BasicConfig.getInstance().getAppContext();
        // Without an app context there is no cache directory, and both read and write do nothing.
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "data_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, cacheKey);
    }

    private void writeCache(T data) {
        File file = cacheFile();
        if (file == null || data == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(GSON.toJson(data).getBytes(UTF8));
        } catch (IOException ignored) {
            // a cache that can't be written only costs the offline fallback
        }
    }

    private T readCache() {
        File file = cacheFile();
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The whole file is read into one array sized by its length; the loop repeats because
            // read() may return fewer bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return GSON.fromJson(new String(bytes, 0, read, UTF8), type);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
