/*
 * Static helpers for a file cache of downloaded images, keyed by URL. getCacheFile maps a URL to a
 * file in the SdTemp cache directory, named by UrlStringUtils.getFileName. downloadStream fetches
 * a URL through the shared OkHttp client from Wup; cacheStream copies a stream into the cache file
 * and into memory and returns an in-memory copy; openCachedFile opens an earlier copy if one
 * exists. None of these methods keep state between calls.
 */
package com.duowan.bi.common.view.subsampling;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.ixtebex.lang.wup.Wup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import okhttp3.Request;
import okhttp3.Response;

public class StreamCache {


    /**
     * Call this with the stream of a downloading file; you will get a stream back that should be used
     * instead of the incoming one.  If there any errors, the original stream is returned, preceded by
     * any bytes already read from it.
     */
    public static InputStream cacheStream(String urlStr, InputStream inputStream) {
        // FileOutputStream truncates any earlier file for the same URL.
        File cacheFile = getCacheFile(urlStr);
        InputStream returnStream = inputStream;
        ByteArrayOutputStream byteArrayOutputStream = null;
        FileOutputStream fos;

        try {
            fos = new FileOutputStream(cacheFile);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int count;
            // Each 1024-byte chunk goes to both the memory buffer and the file, so the two stay
            // identical.
            while ((count = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, count);
                fos.write(buffer, 0, count);
            }

            fos.close();

            // The whole body is held in memory; the input stream has been read to its end and is
            // not closed here.
            returnStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            byteArrayOutputStream.close();
        } catch (IOException e) {
            // delete the cache file as something probably went wrong
            MediaFileUtils.deleteFile(cacheFile);
            // Example: if the read fails after 3000 bytes, the caller gets those 3000 bytes
            // followed by whatever is left in the original stream. If the file could not be
            // opened, the buffer is null and the original stream is returned unchanged.
            if (byteArrayOutputStream != null && byteArrayOutputStream.size() > 0) {
                returnStream = new SequenceInputStream(
                        new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), inputStream);
            }
        }
        return returnStream;
    }

    /**
     * URLs that map to the same name share one cache file.
     */
    private static String hashUrl(String url) {
        return UrlStringUtils.getFileName(url);
    }

    /**
     * Returns null when no cached copy exists.
     */
    public static InputStream openCachedFile(String urlStr) {
        File cacheFile = getCacheFile(urlStr);
        InputStream inputStream = null;

        // A missing path or a directory at that path both yield null.
        if (!cacheFile.exists() || !cacheFile.isFile()) return inputStream;

        try {
            inputStream = new FileInputStream(cacheFile);
        } catch (FileNotFoundException e) {
            // try to close, then null the stream so an exception isn't thrown at the end
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            } catch (IOException closeError) {
            }
        }

        return inputStream;
    }

    /**
     * Returns null when the call throws an IOException or the response is not successful; callers
     * must check for null.
     */
    public static InputStream downloadStream(String urlStr) {
        Response response;
        InputStream inputStream = null;
        try {
            Request request = new Request.Builder().url(urlStr).build();
            response = Wup.getClient().newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                // The returned stream reads the response body directly, so reading and closing it
                // is left to the caller.
                inputStream = response.body().byteStream();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputStream;
    }
    /**
     * Only builds the path; the file itself is not created here.
     */
    public static File getCacheFile(String urlStr) {
        File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        String hashed = hashUrl(urlStr);
        File cacheFile = new File(cacheDir, hashed);

        return cacheFile;
    }

}
