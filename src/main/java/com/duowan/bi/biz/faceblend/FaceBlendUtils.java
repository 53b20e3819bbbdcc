/*
 * Static helpers for a face-blend step: copying asset files into app storage, reading a landmarks
 * array from a JSON file, decoding image files into ARGB_8888 bitmaps, packing bitmaps into RGB
 * bytes, and running a one-shot face detection through Venus. The methods share no state, and each
 * call opens and releases its own streams and detector handle. loadLandmarks reads its file
 * through readFileText, and copyAssetDir moves bytes through copyStream.
 */
package com.duowan.bi.biz.faceblend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sensetime.stmobile.utils.STUtils;
import com.bralevex.Venus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;

public class FaceBlendUtils {
    /**
     * Joins the app-private files directory with fileName; the file is not checked for existence,
     * so the result is only a path.
     */
    public static String resolveFilePath(Context context, String fileName) {
        return context.getFilesDir() + File.separator + fileName;
    }

    /**
     * Returns null when the file is unreadable or empty, when the root is not an object, when
     * there is no non-empty "landmarks" array, or when parsing fails. Otherwise it returns one
     * float per element in file order, so {"landmarks":[1,2.5]} gives [1.0, 2.5].
     */
    public static float[] loadLandmarks(String jsonAbsPath) {
        String jsonString = readFileText(jsonAbsPath);
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        float[] result = null;
        try {
            JsonArray landmarksArr = new JsonParser().parse(jsonString).getAsJsonObject().getAsJsonArray("landmarks");
            if (landmarksArr != null && landmarksArr.size() > 0) {
                result = new float[landmarksArr.size()];
                int i = 0;
                for (JsonElement item : landmarksArr) {
                    result[i++] = item.getAsFloat();
                }
            }
        } catch (JsonParseException | IllegalStateException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 复制asset文件夹下的文件到指定的文件夹中
     *
     * @param context       上下文
     * @param dirInAsset    asset文件夹下路径
     * @param dstDir        目标文件夹路径，结果文件都在此目录下
     * @return 返回拷贝后到文件路径
     */
    public static String[] copyAssetDir(Context context, String dirInAsset, String dstDir) throws IOException {
        // Null arguments make the method return null after printing a stack trace; nothing is
        // thrown.
        if (context == null || dstDir == null || dirInAsset == null) {
            new InvalidParameterException("context == null || dstDir == null || dirInAsset == null").printStackTrace();
            return null;
        }

        // A missing or empty asset folder lists no names, and the method returns null.
        final String[] srcFileNames = context.getAssets().list(dirInAsset);
        if (srcFileNames == null || srcFileNames.length <= 0) {
            return null;
        }

        final String[] dstFilePaths = new String[srcFileNames.length];
        // The mkdirs result is ignored; if the directory cannot be made, each FileOutputStream
        // open fails and the loop records no path for that entry.
        new File(dstDir).mkdirs();
        for (int i = 0, n = srcFileNames.length; i < n; i++) {
            String fileName = srcFileNames[i];
            String filePath = dstDir + File.separator + fileName;
            // A file with the same name that already exists is kept unchanged and counted as
            // copied, so existing content is never overwritten.
            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                final String dstRelativePath = dirInAsset + File.separator + fileName;
                try (InputStream srcStream = context.getAssets().open(dstRelativePath);
                     OutputStream dstStream = new FileOutputStream(filePath)) {
                    copyStream(srcStream, dstStream);
                    dstFilePaths[i] = filePath;
                } catch (IOException e) {
                    e.printStackTrace();
                    // The partial file is removed so that a later call does not take it as already
                    // copied through the existence check above.
                    new File(filePath).delete();
                }
            } else {
                dstFilePaths[i] = filePath;
            }
        }

        // 任意一个文件拷贝失败整体就失败
        int validPathCount = 0;
        for (String item : dstFilePaths) {
            if (!TextUtils.isEmpty(item)) {
                validPathCount++;
            }
        }
        // All-or-nothing: with 3 assets and one failed copy the count is 2 of 3, so null is
        // returned while the other 2 files stay on disk.
        return validPathCount == dstFilePaths.length ? dstFilePaths : null;
    }

    private static void copyStream(InputStream srcStream, OutputStream dstStream) throws IOException {
        // Copies in 2 KB chunks until read returns -1; the streams are neither flushed nor closed
        // here, because the caller's try-with-resources closes them.
        byte[] buffer = new byte[2048];
        int len = 0;
        while (-1 != (len = srcStream.read(buffer))) {
            dstStream.write(buffer, 0, len);
        }
    }

    /**
     * Lines are joined without separators, which leaves JSON parseable. On an exception the text
     * read so far is returned, which is an empty string when the file cannot be opened.
     */
    private static String readFileText(String absoluteFilePath) {
        StringBuilder sBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(new File(absoluteFilePath)), StandardCharsets.UTF_8));
            String line;
            while (null != (line = reader.readLine())) {
                sBuilder.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sBuilder.toString();
    }

    /**
     * ARGB8888 -> RGB888
     */
    public static byte[] bitmapToRgbBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        byte[] data = new byte[width * height * 3];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // Each packed pixel yields three bytes: red, green, then blue, and alpha is dropped. A 2x1
        // bitmap gives 6 bytes, and the red byte of the second pixel lands at index 3.
        for (int i = 0; i < argb.length; i++) {
            int a = Color.red(argb[i]);
            int r = Color.green(argb[i]);
            int g = Color.blue(argb[i]);
            data[i * 3 + 0] = (byte) a;
            data[i * 3 + 1] = (byte) r;
            data[i * 3 + 2] = (byte) g;
        }
        return data;
    }

    public static Venus.VN_FaceFrameDataArr detectFaces(
            String[] faceModelFiles, Venus.VN_FaceFrameDataArr faceInfos,
            int imgW, int imgH, byte[] dataNv21) {
        // Resetting faceCount means the result reflects only this frame; faceInfos is filled in
        // place and the same object is returned.
        faceInfos.faceCount = 0;
        // The detector handle exists only for this call: it is created with the model files, used
        // for the apply and process steps, and destroyed last.
        int faceHandle = Venus.createFaceCpu(faceModelFiles, 1);
        Venus.applyFaceCpu2(faceHandle, 10, 0, imgW, imgH, dataNv21, faceInfos);
        Venus.processFaceResult(faceInfos, false, 1);
        Venus.destroyFaceCpu(faceHandle);
        return faceInfos;
    }

    /**
     * Any non-null callback switches to a two-pass decode. The first pass reads only the bounds
     * into options, STUtils.computeSampleSize picks inSampleSize from them, and the second pass
     * decodes with that value. A null callback decodes at full size, and the callback itself is
     * never invoked.
     */
    public static Bitmap decodeSampledBitmap(String fileAbsPath, SampleCallback sampleCb) {
        if (null == fileAbsPath) {
            return null;
        }

        Bitmap result = null;
        if (null != sampleCb) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileAbsPath, options);
            options.inSampleSize = STUtils.computeSampleSize(options);
            options.inJustDecodeBounds = false;
            result = BitmapFactory.decodeFile(fileAbsPath, options);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            result = BitmapFactory.decodeFile(fileAbsPath, options);
        }
        return result;
    }

    /**
     * Declares no methods, so decodeSampledBitmap reacts only to whether one is passed.
     */
    public interface SampleCallback {
    }
}
