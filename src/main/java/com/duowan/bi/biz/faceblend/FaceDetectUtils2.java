/*
 * Detects face landmarks in a picture file and can save them as JSON. saveLandmarks decodes the
 * picture and converts it to NV21 bytes with toNv21. It hands those bytes and the model files to
 * detectFaces, returns the first face's points and, when asked, writes them through write. The
 * static savePath is shared by all callers and decides where the file goes.
 */
package com.duowan.bi.biz.faceblend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.bralevex.Venus;
import com.dralavo.commonutil.system.RuntimeContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Finds the face landmarks of a picture with the Venus face engine and keeps them as
 * {"landmarks":[x0,y0,x1,y1,...]} in a JSON file (the form FaceBlendUtils.loadLandmarks reads).
 * The file goes to the path given by setSavePath, or beside the picture as "<picture>.json".
 */
public class FaceDetectUtils2 {

    /**
     * The same name serves as the asset folder copied from and the folder name passed to
     * resolveFilePath.
     */
    private static final String FACE_MODEL_DIR = "venus_face";

    /**
     * Volatile so a path set on one thread is seen by a detection running on another. Null or
     * empty means the file goes beside the picture.
     */
    private static volatile String savePath;

    public static void setSavePath(String path) {
        savePath = path;
    }

    /**
     * The landmarks of the first face found, or null when the picture can't be read, the engine
     * can't be loaded or no face is found. With save true they are also written to the JSON file.
     */
    public static float[] saveLandmarks(String imagePath, boolean save) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        // Null when the file is missing or isn't a decodable picture, which ends the call before
        // the engine is touched.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return null;
        }
        float[] points;
        // Throwable is caught rather than Exception, so errors as well as exceptions from the
        // engine end in null.
        try {
            Context context = RuntimeContext.getContext();
            String modelDir = FaceBlendUtils.resolveFilePath(context, FACE_MODEL_DIR);
            String[] modelFiles = FaceBlendUtils.copyAssetDir(context, FACE_MODEL_DIR, modelDir);
            Venus.VN_FaceFrameDataArr faces = new Venus.VN_FaceFrameDataArr();
            FaceBlendUtils.detectFaces(modelFiles, faces, bitmap.getWidth(), bitmap.getHeight(), toNv21(bitmap));
            // Failing any of these checks means there is no usable face. When several faces are
            // found, only the first is used.
            if (faces.faceCount <= 0 || faces.faceItemArr == null || faces.faceItemArr.length == 0
                    || faces.faceItemArr[0] == null) {
                return null;
            }
            points = faces.faceItemArr[0].facePoints;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            // Recycled on every path (success, no face or error), since nothing after this reads
            // the bitmap.
            bitmap.recycle();
        }
        if (points != null && save) {
            // For example, imagePath /sdcard/a.jpg with no savePath gives /sdcard/a.jpg.json.
            String target = TextUtils.isEmpty(savePath) ? imagePath + ".json" : savePath;
            // A write failure is only logged; the points are still returned.
            write(target, points);
        }
        return points;
    }

    private static void write(String path, float[] points) {
        JsonArray array = new JsonArray();
        for (float p : points) {
            array.add(p);
        }
        JsonObject root = new JsonObject();
        root.add("landmarks", array);
        File file = new File(path);
        // A bare file name has no parent, so no folder is made for it.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The picture as NV21 bytes (Y plane, then interleaved V and U at half size). */
    private static byte[] toNv21(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // Y takes one byte per pixel, and V and U take one byte each per 2 x 2 block, rounded up
        // for odd sizes. A 3 x 3 picture needs 9 + 2 * 2 * 2 = 17 bytes.
        byte[] yuv = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
        int uvIndex = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = Color.red(c);
                int g = Color.green(c);
                int b = Color.blue(c);
                // Integer BT.601 limited-range conversion: black gives 16, and white gives ((220 *
                // 255 + 128) >> 8) + 16 = 235.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv[j * width + i] = (byte) Math.max(0, Math.min(255, y));
                // Chroma is sampled at the top-left pixel of each 2 x 2 block, V before U as NV21
                // requires. In the 3 x 3 example, pixels (0,0), (2,0), (0,2) and (2,2) fill the 8
                // chroma bytes.
                if (j % 2 == 0 && i % 2 == 0 && uvIndex + 1 < yuv.length) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    yuv[uvIndex++] = (byte) Math.max(0, Math.min(255, v));
                    yuv[uvIndex++] = (byte) Math.max(0, Math.min(255, u));
                }
            }
        }
        return yuv;
    }
}
