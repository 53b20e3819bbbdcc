/*
 * Turns a File into a Uri. On Android N and later it goes through FileProvider with a given
 * authority, and before that it builds a plain file Uri. getFileUri takes the authority from the
 * file_provider string resource.
 */
package com.duowan.bi.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.duowan.bi.R;

import java.io.File;

public class FileUriHelper {
    public static Uri getFileUri(Context context, File file) {
        String path = context.getPackageName();
        String authority = context.getString(R.string.file_provider);
        return getFileUriForProvider(context, file, authority);
    }

    /**
     * 通过 {@link FileProvider} 获取文件的URI
     *
     * @param context  上下文
     * @param file     文件
     * @param provider 备选的 FileProvider
     * @return uri
     */
    public static Uri getFileUriForProvider(Context context, File file, String provider) {

        // A null or nonexistent file yields null, so callers must check the result.
        if (file == null || !file.exists()) {
            return null;
        }

        String authority = provider;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority, file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
