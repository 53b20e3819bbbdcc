/*
 * Runs face detection on an image file and returns the result either as the detector's own result
 * object or as a Gson JSON string of a simplified face model. detectFaceInfoWithFilePath is the
 * core path. It first checks a small static cache keyed by the MD5 of the file contents. On a miss
 * it copies the file to a temporary file, decodes it to a bitmap, feeds the raw pixel bytes to the
 * detector and caches a copy of the result. convertToFaceModel flattens that result into
 * BIUFaceModel, keeping only the first face, and getFaceModelJson chains detection, conversion and
 * serialization.
 */
package com.yy.bi.videoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Pair;

import androidx.annotation.Keep;

import com.bi.basesdk.util.PathUtil;
import com.bi.utils.GsonUtil;
import com.bytedance.bdtracker.hp0;
import com.bytedance.bdtracker.yo0;
import com.elbedex.ElbeDex;
import com.yy.bi.videoeditor.util.FileUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.MD5Utils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import tv.athena.klog.api.KLog;

public class FaceDetectUtils {
    /**
     * Plain model built by convertToFaceModel and written out by GsonUtil, so its field names
     * become the JSON keys and renaming a field changes the output. The defaults (format 3, counts
     * 0) are what the JSON carries when the detection result has no frame data.
     */
    @Keep
    public static class BIUFaceModel{
        public int height;
        public int width;
        /**
         * Set to 1 by convertToFaceModel only when at least one face was found; it never goes
         * above 1 because only the first face is copied.
         */
        public int mFaceCount = 0;
        public int widthStep = 0;
        public int format = 3;
        public int rotateType = 0;
        /**
         * After convertToFaceModel this is always a one-element array, even when no face was
         * found; in that case the element keeps its default values.
         */
        public BIUFaceInfo[] faceFrameDataArr; // BIUFaceInfo 数组

        @Keep
        public static class BIUFaceInfo{
            /**
             * Holds the same array reference as the detector result's facePoints, not a copy.
             */
            public float[] facePoints; // point
            public boolean isMouthOpen = false;
            public float openMouthIntensity = 0.f;
            public boolean isHeadYaw = false; // 摇头
            public boolean isHeadPitch = false; // 点头
            public boolean isBrowJump = false; // 顶眉
            public boolean isEyeBlink = false; // 眨眼
        }
    }
    // Keeps the results of the two most recently detected files, keyed by file MD5
    private static ConcurrentLinkedQueue<Pair<String, hp0>> recentResults = new ConcurrentLinkedQueue<>();
    /**
     * Once two entries are held, the oldest is removed before the new one is added. The key is the
     * MD5 of the bytes at the original path, so the same content under another path is a hit and
     * an edited file at the same path is a miss.
     */
    private static void cacheResult(String path, hp0 faceInfo) {
        if (recentResults.size() >= 2) {
            recentResults.poll();
        }
        String md5 = MD5Utils.getFileMD5String(new File(path));
        recentResults.offer(new Pair<>(md5, faceInfo));
    }

    /**
     * Always detects at full resolution (bigImage true). It returns null when the bitmap cannot be
     * decoded, when detection gives no result or when an exception is caught; otherwise it returns
     * the JSON of the converted model.
     */
    public static String getFaceModelJson(String filePath){
        hp0 faceInfo = detectFaceInfoWithFilePath(filePath, true);
        if(faceInfo != null){
            BIUFaceModel model = convertToFaceModel(faceInfo);
            return GsonUtil.toJson(model);
        }else{
            return null;
        }
    }

    /**
     * Hashes the whole file on every lookup and returns the first entry whose MD5 matches, or
     * null. The lookup ignores the bigImage flag, so a result cached from a downsampled decode is
     * returned for a full-size request on the same content, and the other way round.
     */
    private static hp0 getCachedFaceInfo(String path) {
        String md5 = MD5Utils.getFileMD5String(new File(path));
        for (Pair<String, hp0> item : recentResults) {
            if (item.first.equals(md5)) {
                return item.second;
            }
        }
        return null;
    }

    /**
     * Only the first detected face is carried over; any further faces in faceFrameDataArr are
     * dropped. With null frame data the model keeps width and height 0, format 3 and mFaceCount 0.
     * An empty face array leaves the single BIUFaceInfo at its defaults.
     */
    public static BIUFaceModel convertToFaceModel(hp0 faceInfo){
        BIUFaceModel model = new BIUFaceModel();
        BIUFaceModel.BIUFaceInfo info = new BIUFaceModel.BIUFaceInfo();
        model.faceFrameDataArr = new BIUFaceModel.BIUFaceInfo[1];
        model.faceFrameDataArr[0] = info;

        ElbeDex.OF_FrameData frameData = faceInfo.a;
        if(frameData != null){
            model.width = frameData.width;
            model.height = frameData.height;
            model.widthStep = frameData.widthStep;
            model.format = frameData.format;
            model.rotateType = frameData.rotateType;

            ElbeDex.OF_FaceFrameData[] faceFrameDataArr = frameData.faceFrameDataArr;
            if(faceFrameDataArr != null && faceFrameDataArr.length > 0){
                info.facePoints = faceFrameDataArr[0].facePoints;
                info.isBrowJump = faceFrameDataArr[0].isBrowJump;
                info.isEyeBlink = faceFrameDataArr[0].isEyeBlink;
                info.isHeadPitch = faceFrameDataArr[0].isHeadPitch;
                info.isHeadYaw = faceFrameDataArr[0].isHeadYaw;
                info.isMouthOpen = faceFrameDataArr[0].isMouthOpen;
                info.openMouthIntensity = faceFrameDataArr[0].openMouthIntensity;
                model.mFaceCount = 1;
            }
        }
        return model;
    }

    /**
     * Shorthand for a full-resolution detection; it shares the same cache.
     */
    public static hp0 detectFaceInfo(String path) {
        return detectFaceInfoWithFilePath(path, true);
    }

    /**
     * Returns the cached result when the file's MD5 matches. Otherwise it decodes and detects, and
     * returns null if decoding yields no bitmap, if detection yields no result, or if any
     * exception is thrown, since exceptions are logged and swallowed.
     */
    public static hp0 detectFaceInfoWithFilePath(String path, boolean bigImage) {
        hp0 cached = getCachedFaceInfo(path);
        if (cached != null) {
            return cached;
        }
        File file = new File(path);
        String suffix = PathUtil.getExtension(path);
        try {
            // Decoding reads this temporary copy, which is named from the current time in
            // milliseconds with the original extension as suffix; the cache key still comes from
            // the original path.
            File newFile = File.createTempFile(System.currentTimeMillis() + "", suffix);
            FileUtils.copyFile(file, newFile);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // For small images the decoder keeps every 8th pixel on each axis. For example, a
            // 4000x3000 file decodes to 500x375, so detection sees 1/64 of the pixels.
            if (!bigImage) {
                options.inSampleSize = 8;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(newFile.getAbsolutePath(), options);

            if (bitmap != null) {
                // The buffer is sized to the bitmap's byte count. With the default ARGB_8888
                // config a 500x375 bitmap takes 750000 bytes, and buffer.array() hands the
                // detector those raw pixel bytes.
                ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
                bitmap.copyPixelsToBuffer(buffer);
                byte[] rgba = buffer.array();
                // The detector instance is obtained from the application context. Calls run in
                // this order: b(true), then the call that takes the bytes with height before
                // width, then a() to read the result.
                yo0 faceDetector = yo0.b(BasicConfig.getInstance().getAppContext());
                faceDetector.b(true);
                faceDetector.a(rgba, bitmap.getHeight(), bitmap.getWidth(), true, 0, false);
                hp0 faceInfo = faceDetector.a();
				
                if (faceInfo != null) {
					// The frame size is overwritten with the decoded bitmap size, so with
					// inSampleSize 8 the width and height describe the downsampled image, not the
					// file.
					faceInfo.a.width = bitmap.getWidth();
                    faceInfo.a.height = bitmap.getHeight();
                    // The copy is taken before the original is passed back to the detector through
                    // a(faceInfo); only the copy is cached and returned.
                    hp0 copyInfo = copyFaceInfo(faceInfo);
                    KLog.c("FaceDetectUtils", " load faceDetectFile:" + path);
                    faceDetector.a(faceInfo);
                    cacheResult(path, copyInfo);
                    faceInfo = copyInfo;
                } else {
                    faceInfo = null;
                }
                // Runs only in debuggable builds and only when c is positive. It decodes the
                // original file again at full size and draws the first face's points on a local
                // bitmap as green circles of radius 4.
                if (BasicConfig.getInstance().isDebuggable() && faceInfo != null) {
                    if (faceInfo.c > 0) {
                        Bitmap TestBitmap = BitmapFactory.decodeFile(path);
                        Paint mPointsPaint = new Paint();
                        mPointsPaint.setColor(Color.GREEN);
                        mPointsPaint.setStyle(Paint.Style.FILL);
                        mPointsPaint.setAntiAlias(true);
                        Bitmap bmp = Bitmap.createBitmap(TestBitmap.getWidth(), TestBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                        Canvas canvas = new Canvas(bmp);
                        canvas.drawBitmap(TestBitmap, 0, 0, mPointsPaint);
                        float w = TestBitmap.getWidth();
                        float h = TestBitmap.getHeight();
                        // Points are read as x,y pairs scaled by the image size. For example, a
                        // pair (0.5, 0.25) on a 1000x800 image lands at (500, 200).
                        for (int i = 0; i < faceInfo.a.faceFrameDataArr[0].facePoints.length; i += 2) {
                            canvas.drawCircle(faceInfo.a.faceFrameDataArr[0].facePoints[i] * w, faceInfo.a.faceFrameDataArr[0].facePoints[i + 1] * h, 4, mPointsPaint);
                        }
                        canvas.save();
                        canvas.restore();
                        KLog.a("devuser_venus", "end");
                    }
                }
                return faceInfo;
            }
        } catch (Exception e) {
            KLog.a("FaceDetectUtils", "detectFaceInfoWithFilePath fail", e);
        }
        return null;
    }

    /**
     * Builds new holder objects for the result, for its frame data and for each face, gesture,
     * body, audio and AR camera entry. Arrays and other reference fields, such as facePoints,
     * imageData, bodyPoints and cameraMat, are shared with the original rather than cloned. A
     * segment entry is created empty whenever the original has one.
     */
    private static hp0 copyFaceInfo(hp0 faceInfo) {
        hp0 copyInfo = new hp0();
        copyInfo.c = faceInfo.c;
        copyInfo.b = faceInfo.b;
        copyInfo.f = faceInfo.f;
        copyInfo.d = faceInfo.d;
        copyInfo.e = faceInfo.e;
        if (faceInfo.a != null) {
            copyInfo.a = new ElbeDex.OF_FrameData();
            copyInfo.a.imageData = faceInfo.a.imageData;
            copyInfo.a.width = faceInfo.a.width;
            copyInfo.a.height = faceInfo.a.height;
            copyInfo.a.widthStep = faceInfo.a.widthStep;
            copyInfo.a.format = faceInfo.a.format;
            copyInfo.a.rotateType = faceInfo.a.rotateType;
            if (faceInfo.a.faceFrameDataArr != null) {
                copyInfo.a.faceFrameDataArr = new ElbeDex.OF_FaceFrameData[faceInfo.a.faceFrameDataArr.length];
                for (int i = 0; i < faceInfo.a.faceFrameDataArr.length; i++) {
                    copyInfo.a.faceFrameDataArr[i] = new ElbeDex.OF_FaceFrameData();
                    copyInfo.a.faceFrameDataArr[i].facePoints = faceInfo.a.faceFrameDataArr[i].facePoints;
                    copyInfo.a.faceFrameDataArr[i].isBrowJump = faceInfo.a.faceFrameDataArr[i].isBrowJump;
                    copyInfo.a.faceFrameDataArr[i].isEyeBlink = faceInfo.a.faceFrameDataArr[i].isEyeBlink;
                    copyInfo.a.faceFrameDataArr[i].isHeadPitch = faceInfo.a.faceFrameDataArr[i].isHeadPitch;
                    copyInfo.a.faceFrameDataArr[i].isHeadYaw = faceInfo.a.faceFrameDataArr[i].isHeadYaw;
                    copyInfo.a.faceFrameDataArr[i].isMouthOpen = faceInfo.a.faceFrameDataArr[i].isMouthOpen;
                    copyInfo.a.faceFrameDataArr[i].openMouthIntensity = faceInfo.a.faceFrameDataArr[i].openMouthIntensity;
                }
            }

            if (faceInfo.a.gestureFrameDataArr != null) {
                copyInfo.a.gestureFrameDataArr = new ElbeDex.OF_GestureFrameData[faceInfo.a.gestureFrameDataArr.length];
                for (int i = 0; i < faceInfo.a.gestureFrameDataArr.length; i++) {
                    copyInfo.a.gestureFrameDataArr[i] = new ElbeDex.OF_GestureFrameData();
                    copyInfo.a.gestureFrameDataArr[i].height = faceInfo.a.gestureFrameDataArr[i].height;
                    copyInfo.a.gestureFrameDataArr[i].width = faceInfo.a.gestureFrameDataArr[i].width;
                    copyInfo.a.gestureFrameDataArr[i].type = faceInfo.a.gestureFrameDataArr[i].type;
                    copyInfo.a.gestureFrameDataArr[i].x = faceInfo.a.gestureFrameDataArr[i].x;
                    copyInfo.a.gestureFrameDataArr[i].y = faceInfo.a.gestureFrameDataArr[i].y;
                }
            }

            if (faceInfo.a.bodyFrameDataArr != null) {
                copyInfo.a.bodyFrameDataArr = new ElbeDex.OF_BodyFrameData[faceInfo.a.bodyFrameDataArr.length];
                for (int i = 0; i < faceInfo.a.bodyFrameDataArr.length; i++) {
                    copyInfo.a.bodyFrameDataArr[i] = new ElbeDex.OF_BodyFrameData();
                    copyInfo.a.bodyFrameDataArr[i].bodyPoints = faceInfo.a.bodyFrameDataArr[i].bodyPoints;
                    copyInfo.a.bodyFrameDataArr[i].bodyPointsScore = faceInfo.a.bodyFrameDataArr[i].bodyPointsScore;
                }
            }

            if (faceInfo.a.segmentFrameData != null) {
                copyInfo.a.segmentFrameData = new ElbeDex.OF_SegmentFrameData();
            }

            if (faceInfo.a.audioFrameData != null) {
                copyInfo.a.audioFrameData = new ElbeDex.OF_AudioFrameData();
                copyInfo.a.audioFrameData.beat = faceInfo.a.audioFrameData.beat;
                copyInfo.a.audioFrameData.frequencyData = faceInfo.a.audioFrameData.frequencyData;
                copyInfo.a.audioFrameData.loudness = faceInfo.a.audioFrameData.loudness;
                copyInfo.a.audioFrameData.loudnessSmooth = faceInfo.a.audioFrameData.loudnessSmooth;
            }

            if (faceInfo.a.arCameraData != null) {
                copyInfo.a.arCameraData = new ElbeDex.OF_ArCameraData();
                copyInfo.a.arCameraData.state = faceInfo.a.arCameraData.state;
                copyInfo.a.arCameraData.transform = faceInfo.a.arCameraData.transform;
                copyInfo.a.arCameraData.eulerAngles = faceInfo.a.arCameraData.eulerAngles;
            }

            copyInfo.a.cameraMat = faceInfo.a.cameraMat;
            copyInfo.a.trackOn = faceInfo.a.trackOn;
            copyInfo.a.curNode = faceInfo.a.curNode;
            copyInfo.a.pickPoint = faceInfo.a.pickPoint;
            copyInfo.a.pickOn = faceInfo.a.pickOn;
            copyInfo.a.pickResult = faceInfo.a.pickResult;
            copyInfo.a.isUseOFFace = faceInfo.a.isUseOFFace;
        }

        return copyInfo;
    }
}
