/*
 * Declares the Java side of a JNI bridge to the native library venusjni, along with result,
 * log-level, gesture, orientation and pixel-format constants. The native entry points mostly come
 * in groups: a create method returning an int, apply methods that take that int first, and a
 * destroy method that takes it back. Frames and results pass through plain public-field holder
 * objects handed to the apply calls. processBodyContourCpuResult is the one processing method
 * written in Java; it rewrites a body-contour holder in place, first mirroring for a front camera
 * and then rotating by dir. Log text reaches Java through a static listener field that
 * logCallbackFunc reads.
 */
package com.bralevex;

import android.content.res.AssetManager;

public class Venus {
    public final static int VN_INVALID_HANDLE = 0;
    /**
     * processBodyContourCpuResult, the only processing method implemented here, returns
     * VN_Result_Success and no other code.
     */
    public final static int VN_Result_Success = 0;          // 成功
    public final static int VN_Result_Failed = 1;           // 失败
    public final static int VN_Result_NotInit = 2;          // 未初始化handle
    public final static int VN_Result_InvalidInput = 3;     // 输入参数非法
    /**
     * Apart from Verbose at -1, each level is a distinct power of two: 1, 2, 4 and 8.
     */
    public final static int VN_LogLevel_Verbose = -1;
    public final static int VN_LogLevel_Info = 1;
    public final static int VN_LogLevel_Warn = 2;
    public final static int VN_LogLevel_Error = 4;
    public final static int VN_LogLevel_Debug = 8;
    /**
     * These ids run without gaps from 36 (Unknow) to 51 (ILoveYou), 16 values in all. The Gesture_
     * constants below use a different numbering, so V is 37 here but 1 there, and a value from one
     * set cannot be compared with the other without a mapping.
     */
    public final static int VN_GestureType_Unknow = 36;
    public final static int VN_GestureType_V = 37;
    public final static int VN_GestureType_ThumbUp = 38;
    public final static int VN_GestureType_OneHandHeart = 39;
    public final static int VN_GestureType_Spiderman = 40;
    public final static int VN_GestureType_Lift = 41;
    public final static int VN_GestureType_666 = 42;
    public final static int VN_GestureType_TwoHandHeart = 43;
    public final static int VN_GestureType_ZuoYi = 44;
    public final static int VN_GestureType_PalmOpen = 45;
    public final static int VN_GestureType_PalmTogether = 46;
    public final static int VN_GestureType_OK = 47;
    public final static int VN_GestureType_Pistol = 48;
    public final static int VN_GestureType_FingerIndex = 49;
    public final static int VN_GestureType_Fist = 50;
    public final static int VN_GestureType_ILoveYou = 51;

    /**
     * A second gesture numbering in three blocks: 0 to 5, 21 to 22, and 31 to 33.
     */
    public final static int Gesture_Unknow = 0;
    public final static int Gesture_V = 1;
    public final static int Gesture_ThumbUp = 2;
    public final static int Gesture_OneHandHeart = 3;
    public final static int Gesture_Lift = 4;
    public final static int Gesture_TwoHandHeart = 5;
    public final static int Gesture_Palm = 21;
    public final static int Gesture_ZuoYi = 22;
    public final static int Gesture_PalmClose = 31;
    public final static int Gesture_PalmOpen = 32;
    public final static int Gesture_PalmTogether = 33;
    /**
     * At 6 it is one past Gesture_TwoHandHeart (5), so it bounds only the first block; Palm (21)
     * and every later value lie above it.
     */
    public final static int Gesture_TYPE_MAX = 6;


    static {
        // A failed load is only printed, so class initialization still completes; the failure then
        // appears as an UnsatisfiedLinkError from the first native method called.
        try {
            System.loadLibrary("venusjni");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    //log call back
    private static VN_LogListener mLogListener;
    /**
     * Forwards one log string to the listener in mLogListener and does nothing while that field is
     * null. No Java code in this class calls it.
     */
    private static void logCallbackFunc(String tagInfo) {
        if (null != mLogListener) {
            mLogListener.logCallBackFunc(tagInfo);
        }
    }
    /**
     * Replaces the listener that logCallbackFunc reads, and passing null stops forwarding. It is
     * private, and no Java code in this class calls it.
     */
    private static void setLogListener(VN_LogListener listener) {
        mLogListener = listener;
    }
    /**
     * Receives each string that logCallbackFunc forwards.
     */
    public interface VN_LogListener {
        void logCallBackFunc(String text);
    }

    /**
     * A native registration call, separate from the private setLogListener above, which only
     * writes the Java field.
     */
    public static native int setLogCallback(VN_LogListener reslut);
    public static native int setLogLevel(int level);
    public static native int getLogLevel();

    /**
     * applySegmentCache takes two VN_SegmentCacheData objects, one passed as cache and one as
     * outCache, and it is the only segment apply here with both skipFrame and a cache.
     */
    public static native int createSegmentCache(String assetName, String mem);
    public static native int applySegmentCache(int handle, int width, int height, VN_SegmentCacheData cache, int fmt, int dir, int offset, int skipFrame, VN_SegmentCacheData outCache);
    public static native int destorySegment(int handle);

    public static native int createSegmentCacheCpu(String assetName, String mem);
    /**
     * Compared with applySegmentCache, this variant moves fmt, dir and offset ahead of the byte[]
     * frame, adds a VN_ImageData argument, and has no skipFrame.
     */
    public static native int applySegmentCacheCpu(int handle, int width, int height, int fmt, int dir, int offset, byte[] data, VN_SegmentCacheData cache, VN_ImageData imageData, VN_SegmentCacheData outCache);

    public static native int createSegment(String assetName);
    public static native int applySegment(int handle, int width, int height, int fmt, int dir, int offset, int skipFrame);
    public static native int destoryStaticSegment(int handle);

    /**
     * Takes the frame as byte[] data plus a caller-supplied outData byte array, with no dir,
     * offset or skipFrame.
     */
    public static native int applySegmentCpu(int handle, byte[] data, int width, int height, int fmt, byte[] outData);

    public static native int createSegmentCpu(String assetName);
    public static native int createStaticSegment(String assetName);
    public static native int applyStaticSegment(int handle, int width, int height, int fmt, int dir, int offset, int skipFrame);
    public static native int destorySegmentCpu(int handle);

    public static native int createFaceDetection(String[] assetName);
    public static native int applyFaceDetection(int handle, int width, int height, int fmt, int dir, VN_FaceFrameDataArr faceDataArr);
    public static native int destoryFaceDetection(int handle);

    public static native int createHarsFace(String assetName);
    public static native int applyHarsFace(int handle, int width, int height, byte[] yuv, int fmt, int dir, VN_HARSDataArr faceDataArr);
    public static native int destoryHarsFace(int handle);

    /**
     * 手势识别
     * @return VenusResult
     */
    public static native int createGesture(String[] assetName);
    /**
     * Here the long vnImageData follows dir, and width and height sit side by side with fmt before
     * dir. applyGestureCpu orders these arguments differently.
     */
    public static native int applyGesture(int handle, int width, int height, int fmt, int dir, long vnImageData, VN_GestureFrameDataArr gestureArr);
    public static native int destoryGesture(int handle);
    /**
     * 手势识别 CPU
     * @return VenusResult
     */
    public static native int createGestureCpu(String[] assetName);
    /**
     * The argument order is handle, width, vnImageData, height, dir, fmt, so the long splits width
     * from height and dir comes before fmt, the reverse of applyGesture. Swapping the two ints
     * would still compile, so the order has to be followed by position.
     */
    public static native int applyGestureCpu(int handle, int width, long vnImageData,
                                             int height, int dir, int fmt, byte[] data, VN_GestureFrameDataArr gestureArr);
    public static native int destoryGestureCpu(int handle);

    /**
     * 边框检测 kcf机制
     */
    public static native int createKCF();
    /**
     * Passes a float[] box in along with the frame bytes; the VN_KCFData holder has a single
     * float[] field, kcfBoxPoints.
     */
    public static native int applyKCF(int handle, int width, int height, byte[] data, float[] box, int fmt, int dir, VN_KCFData kcfData);
    public static native int destoryKCF(int handle);

    public static native int createBodylandmarksEstimateCpu(String[] assetNames);
    /**
     * Uses the same split order as applyGestureCpu: width, vnImageData, height, dir, fmt, then the
     * frame bytes.
     */
    public static native int applyBodylandmarksEstimateCpu(int handle, int width, long vnImageData, int height, int dir, int fmt, byte[] data, VN_BodyFrameDataArr kcfData);
    public static native int destoryBodylandmarksEstimateCpu(int handle);

    public static native int createBodylandmarksEstimate(String modelName, String sceneName);
    /**
     * Unlike the Cpu form, width and height are adjacent, fmt precedes dir, and no byte[] frame is
     * passed.
     */
    public static native int applyBodylandmarksEstimate(int handle, int width, int height, int fmt, int dir, long vnImageData, VN_BodyFrameDataArr kcfData);
    public static native int destoryBodylandmarksEstimate(int handle);

    public static native int createMobilenet(String modelName);
    public static native int applyMobilenet(int handle, int width, int height, int fmt, int dir, int offset);
    public static native int destoryMobilenet(int handle);

    // face
    public static native int createFaceCpu(String[] strArr, int faceVdLast);
    /**
     * applyFaceCpu takes no fmt. applyFaceCpu2 drops vnImageData and takes fmt instead, with width
     * and height side by side.
     */
    public static native int applyFaceCpu(int handle, int width, long vnImageData, int height, int dir, byte[] data, VN_FaceFrameDataArr faceDataArr);
    public static native int applyFaceCpu2(int handle, int width, int height, int fmt, int dir, byte[] data, VN_FaceFrameDataArr faceDataArr);
    public static native int destroyFaceCpu(int handle);


    public static native int createHeadSegmentCpu(String[] strArr);
    /**
     * Shares its layout with applyHairSegmentCpu, applySkySegmentCpu and applyNewSegmentCpu: no
     * fmt, vnImageData between width and height, a VN_ImageData holder, and an int offset last.
     */
    public static native int applyHeadSegmentCpu(int handle, int width, long vnImageData, int height, int dir, byte[] data, VN_ImageData imageData, int offset);
    public static native int destroyHeadSegmentCpu(int handle);

    public static native int createHairSegmentCpu(String[] strArr);
    public static native int applyHairSegmentCpu(int handle, int width, long vnImageData, int height, int dir, byte[] data, VN_ImageData imageData, int offset);
    public static native int destroyHairSegmentCpu(int handle);

    public static native int createBodyContourCpu(String[] strArr);
    public static native int applyBodyContourCpu(int handle, int width, long vnImageData, int height, int dir, byte[] data, VN_BodyContourFrameDataArr bodyDataArr);
    public static native int destroyBodyContourCpu(int handle);

    public static native int createSkySegmentCpu(String[] strArr);
    public static native int applySkySegmentCpu(int handle, int width, long vnImageData, int height, int dir, byte[] data, VN_ImageData imageData, int offset);
    public static native int destroySkySegmentCpu(int handle);

    public static native int createIQAFace(String[] faceAssert);
    /**
     * Comes in two forms: this one returns a float[] directly, while applyIQAFace2 takes a
     * VN_IQAData holder whose only field is a float[]. Both end with fmt after the frame bytes.
     */
    public static native float[] applyIQAFace(int handle, int width, long vnImageData, int height, int dir, byte[] data, int fmt);
    public static native int applyIQAFace2(int handle, int width, long vnImageData, int height, int dir, byte[] data, int fmt, VN_IQAData iqaData);
    public static native int destroyIQAFace(int handle);

    public static native int createAudio(String modelName);

    /**
     * Takes separate float buffers for input and output.
     */
    public static native int applyAudio(int handle, float[] bufferIn, float[] bufferOut);

    public static native int destoryAudio(int handle);

    /**
     * The denoiser has two init paths, one from an Android AssetManager plus a model name and one
     * from a model path string; both return an int.
     */
    public static native int initAudioDenoiseAsset(AssetManager assetManager, String modelName);
    public static native int initAudioDenoise(String modelPath);

    /**
     * Unlike applyAudio, this returns a float[] rather than taking an output buffer.
     */
    public static native float[] applyAudioDenoise(int handle, float[] bufferIn);

    public static native int destoryAudioDenoise(int handle);

    public static native int AudioDenoiseResetLSTM(int handle);

    /**
     * The native counterpart for face results of the Java method below; it takes the same
     * useFrontCamera and dir parameters but returns nothing.
     */
    public static native void processFaceResult(VN_FaceFrameDataArr faceResult, boolean useFrontCamera, int dir);

    // 前置摄像头先水平镜像，再按方向旋转归一化坐标
    public static int processBodyContourCpuResult(VN_BodyContourFrameDataArr bodyDataArr, boolean useFrontCamera, int dir) {
        // The mirror maps x to 1 - x, which keeps values inside 0 to 1. In bodyRect, indices 0 and
        // 2 act as the x ends and are swapped so index 0 stays the smaller, so (0.2, 0.1, 0.5,
        // 0.9) becomes (0.5, 0.1, 0.8, 0.9). All four values go into temporaries before any write,
        // because the new index 0 depends on the old index 2 and vice versa.
        if (useFrontCamera) {
            // Only the first bodyCount entries are visited. bodyContourArr must hold at least that
            // many, each with a bodyRect of four or more floats, or an index or null exception is
            // thrown.
            for (int zz = 0; zz < bodyDataArr.bodyCount; zz++) {
                float tmp1 = 1.0f - bodyDataArr.bodyContourArr[zz].bodyRect[2];
                float tmp2 = bodyDataArr.bodyContourArr[zz].bodyRect[1];
                float tmp3 = 1.0f - bodyDataArr.bodyContourArr[zz].bodyRect[0];
                float tmp4 = bodyDataArr.bodyContourArr[zz].bodyRect[3];
                bodyDataArr.bodyContourArr[zz].bodyRect[0] = tmp1;
                bodyDataArr.bodyContourArr[zz].bodyRect[1] = tmp2;
                bodyDataArr.bodyContourArr[zz].bodyRect[2] = tmp3;
                bodyDataArr.bodyContourArr[zz].bodyRect[3] = tmp4;
                // landmarkPoints stores interleaved x, y pairs, so jj * 2 is the x of point jj.
                // Only x is mirrored here, and the array needs at least 2 * numLandmarks floats.
                for (int jj = 0; jj < bodyDataArr.bodyContourArr[zz].numLandmarks; jj++) {
                    bodyDataArr.bodyContourArr[zz].landmarkPoints[jj * 2] = 1.0f - bodyDataArr.bodyContourArr[zz].landmarkPoints[jj * 2];
                }
            }
        }
        // The rotation runs after the mirror and acts on the already mirrored values. With a front
        // camera and dir 0, point (0.2, 0.1) mirrors to (0.8, 0.1) and then rotates to (0.9, 0.8),
        // whereas rotating first would give (0.1, 0.2). dir 1, and any value outside 0 to 3,
        // leaves the coordinates unchanged.
        switch (dir) {
            case 0:
                // Maps each point (x, y) to (1 - y, x). The rect is reordered so indices 0 and 2
                // remain the smaller and larger x: (0.2, 0.1, 0.5, 0.9) becomes (0.1, 0.2, 0.9,
                // 0.5).
                for (int zz = 0; zz < bodyDataArr.bodyCount; zz++) {
                    float tmp1 = 1.0f - bodyDataArr.bodyContourArr[zz].bodyRect[3];
                    float tmp2 = bodyDataArr.bodyContourArr[zz].bodyRect[0];
                    float tmp3 = 1.0f - bodyDataArr.bodyContourArr[zz].bodyRect[1];
                    float tmp4 = bodyDataArr.bodyContourArr[zz].bodyRect[2];
                    bodyDataArr.bodyContourArr[zz].bodyRect[0] = tmp1;
                    bodyDataArr.bodyContourArr[zz].bodyRect[1] = tmp2;
                    bodyDataArr.bodyContourArr[zz].bodyRect[2] = tmp3;
                    bodyDataArr.bodyContourArr[zz].bodyRect[3] = tmp4;
                    for (int jj = 0; jj < bodyDataArr.bodyContourArr[zz].numLandmarks; jj++) {
                        // Both coordinates are read before either is written, since each new value
                        // comes from the other coordinate.
                        float tmp5 = 1.0f - bodyDataArr.bodyContourArr[zz].landmarkPoints[jj * 2 + 1];
                        float tmp6 = bodyDataArr.bodyContourArr[zz].landmarkPoints[jj * 2];
                        bodyDataArr.bodyContourArr[zz].landmarkPoints[jj * 2] = tmp5;
                        bodyDataArr.bodyContourArr[zz].landmarkPoints[jj * 2 + 1] = tmp6;
                    }
                }
                break;
            // No rotation for dir 1, so only the mirror applies, if any.
            case 1:
                break;
            case 2:
                // Maps each point (x, y) to (y, 1 - x), which undoes case 0. Rect (0.2, 0.1, 0.5,
                // 0.9) becomes (0.1, 0.5, 0.9, 0.8).
                for (int zz = 0; zz < bodyDataArr.bodyCount; zz++) {
                    float tmp1 = bodyDataArr.bodyContourArr[zz].bodyRect[1];
                    float tmp2 = 1.0f - bodyDataArr.bodyContourArr[zz].bodyRect[2];
                    float tmp3 = bodyDataArr.bodyContourArr[zz].bodyRect[3];
                    float tmp4 = 1.0f - bodyDataArr.bodyContourArr[zz].bodyRect[0];
                    bodyDataArr.bodyContourArr[zz].bodyRect[0] = tmp1;
                    bodyDataArr.bodyContourArr[zz].bodyRect[1] = tmp2;
                    bodyDataArr.bodyContourArr[zz].bodyRect[2] = tmp3;
                    bodyDataArr.bodyContourArr[zz].bodyRect[3] = tmp4;
                    for (int jj = 0; jj < bodyDataArr.bodyContourArr[zz].numLandmarks; jj++) {
                        float tmp5 = bodyDataArr.bodyContourArr[zz].landmarkPoints[jj * 2 + 1];
                        float tmp6 = 1.0f - bodyDataArr.bodyContourArr[zz].landmarkPoints[jj * 2];
                        bodyDataArr.bodyContourArr[zz].landmarkPoints[jj * 2] = tmp5;
                        bodyDataArr.bodyContourArr[zz].landmarkPoints[jj * 2 + 1] = tmp6;
                    }
                }
                break;
            case 3:
                // Applies exactly the same mapping as case 2, (x, y) to (y, 1 - x).
                for (int zz = 0; zz < bodyDataArr.bodyCount; zz++) {
                    float tmp1 = bodyDataArr.bodyContourArr[zz].bodyRect[1];
                    float tmp2 = 1.0f - bodyDataArr.bodyContourArr[zz].bodyRect[2];
                    float tmp3 = bodyDataArr.bodyContourArr[zz].bodyRect[3];
                    float tmp4 = 1.0f - bodyDataArr.bodyContourArr[zz].bodyRect[0];
                    bodyDataArr.bodyContourArr[zz].bodyRect[0] = tmp1;
                    bodyDataArr.bodyContourArr[zz].bodyRect[1] = tmp2;
                    bodyDataArr.bodyContourArr[zz].bodyRect[2] = tmp3;
                    bodyDataArr.bodyContourArr[zz].bodyRect[3] = tmp4;
                    for (int jj = 0; jj < bodyDataArr.bodyContourArr[zz].numLandmarks; jj++) {
                        float tmp5 = bodyDataArr.bodyContourArr[zz].landmarkPoints[jj * 2 + 1];
                        float tmp6 = 1.0f - bodyDataArr.bodyContourArr[zz].landmarkPoints[jj * 2];
                        bodyDataArr.bodyContourArr[zz].landmarkPoints[jj * 2] = tmp5;
                        bodyDataArr.bodyContourArr[zz].landmarkPoints[jj * 2 + 1] = tmp6;
                    }
                }
                break;
            default:
                break;
        }

        // The holder is changed in place, and bodyScores and landmarkScores are never touched.
        return VN_Result_Success;
    }

    public static native void saveFacePoint(String assetName,int w,int h,float[] facedata);
    public static native void readFacePoint(String assetName,VN_FaceFrameDataArr face);

    /**
     * Its constants are static final, so they are read as Venus.VN_Detect_Mode.VN_Detect_Video
     * without any instance.
     */
    public class VN_Detect_Mode {
        public final static int VN_Detect_Video = 0;
        public final static int VN_Detect_Picture = 1;
    }

    /**
     * Apart from ERROR and DEFAULT, each value is a distinct single bit from 0x01 to 0x40, so no
     * two of them overlap.
     */
    public class VN_OrientationFormat {
        public final static int VN_ORIENT_FMT_ERROR = -1;    /* for invalid case */
        public final static int VN_ORIENT_FMT_DEFAULT = 0x00;    /* 0   default orientation */
        public final static int VN_ORIENT_FMT_ROTATE_90L = 0x01;
        public final static int VN_ORIENT_FMT_ROTATE_90R = 0x02;
        public final static int VN_ORIENT_FMT_ROTATE_180 = 0x04;    /* 4   180 degree */
        public final static int VN_ORIENT_FMT_FLIP_V = 0x08;
        public final static int VN_ORIENT_FMT_FLIP_H = 0x10;
        public final static int VN_ORIENT_FMT_ROTATE_360 = 0x20;    /* 32   360 degree */
        public final static int VN_ORIENT_FMT_ROTATE_180L = 0x40;
    }

    public class VN_PixelFormat {
        public final static int VN_PIX_FMT_UNKNOW = 0x00;
        public final static int VN_PIX_FMT_YUV420F = 0x01;
        public final static int VN_PIX_FMT_YUV420V = 0x02;
        public final static int VN_PIX_FMT_YUV420P_888_SKIP1 = 0x03;
        public final static int VN_PIX_FMT_BGRA8888 = 0x04;
        /**
         * 05, 06 and 07 are octal literals in Java; because they are below 8 they equal decimal 5,
         * 6 and 7, so the codes still run from 0 to 16 without gaps. Writing 08 or 09 the same way
         * would not compile.
         */
        public final static int VN_PIX_FMT_RGBA8888 = 05;
        public final static int VN_PIX_FMT_GRAY8 = 06;
        public final static int VN_PIX_FMT_NV12 = 07;
        public final static int VN_PIX_FMT_NV21 = 8;
        public final static int VN_PIX_FMT_BGR888 = 9;
        public final static int VN_PIX_FMT_RGB888 = 10;
        public final static int VN_PIX_FMT_GRAY32 = 11;
        public final static int VN_PIX_FMT_CHW_U8 = 12;
        public final static int VN_PIX_FMT_CHW_F32 = 13;
        public final static int VN_PIX_FMT_CHW_F16 = 14;
        public final static int VN_PIX_FMT_CHW_S16 = 15;
        /**
         * One past the last format code, CHW_S16 at 15.
         */
        public final static int VN_PIX_FMT_ERROR = 16;
    }

    /**
     * A static nested class, so it can be created without a Venus instance; the two segment-cache
     * apply methods take it as both cache and outCache.
     */
    public static class VN_SegmentCacheData {
        public int bytes;
        public long timestamp;
        public byte[] data;
    }

    /**
     * Declared without static, so creating one requires an enclosing Venus instance, as in
     * outer.new VN_MobilenetData(label).
     */
    public class VN_MobilenetData {
        public String name;
        public int probability;
        public long costTime;

        /**
         * probability and costTime keep their default of 0.
         */
        public VN_MobilenetData(String label) {
            this.name = label;
        }

        public VN_MobilenetData(String label, int localProbability) {
            this.name = label;
            this.probability = localProbability;
        }

        /**
         * Overwrites name and probability but leaves costTime as it was, so one object can be
         * reused across results.
         */
        public void updateData(String label, int localProbability) {
            this.name = label;
            this.probability = localProbability;
        }
    }

    /**
     * Nothing here ties faceCount to faceItemArr.length; the two are separate fields.
     */
    public static class VN_FaceFrameDataArr {
        public int faceCount;
        public VN_FaceFrameData[] faceItemArr;
    }

    public static class VN_FaceFrameData {
        public int faceLandmarksNum;
        public float[] facePoints;
        public float[] faceRect;
        public float[] faceScores;
        public float scores;

        public boolean blinkLeftEye;
        public boolean blinkRightEye;
        public boolean nodHead;
        public boolean openMouth;
        public boolean shakeHead;
    }

    public static class VN_HARSDataArr {
        public int faceCount;
        public VN_HARSFrameData[] faceItemArr;
    }

    /**
     * Each point array has its own separate count field rather than relying on the array length.
     */
    public static class VN_HARSFrameData {
        public long face_action;// : facial action
        public VN_Head head_pose;// : ,  头部姿态
        public VN_PointF[] p_extra_face_points;// : 高精度点
        public int extra_face_points_count;// : p_extra_face_points 点数
        public VN_PointF[] p_eyeball_center;// : 眼部小框的中心点
        public int eyeball_center_points_count;// : p_eyeball_center 眼部小框的中心点点数
        public VN_PointF[] p_eyeball_contour;// : 眼球轮廓
        public int eyeball_contour_points_count;// : p_eyeball_contour 个数
        public float left_eyeball_score;
        public float right_eyeball_score;
    }

    public static class VN_Head {
        // confidence: 头部检测框置信度
        public float score;
        // face_rect: 2d 头部框
        public VN_RectHars rect;
        // points_array: 头部点集
        public int ID;
        public VN_PointF[] points_array;
        // visibility_array: 可信度, 个数与 points_array 一致
        public float[] visibility_array;
        // pitch: 仰 俯
        public float pitch;
        // yam: 左 右
        public float yam;
        // roll: 左 右
        public float roll;
        // eye dist: 双眼距离
        public float eye_dist;
    }

    public static class VN_PointF {
        public float x;
        public float y;
    }

    public static class VN_PointI {
        public int x;
        public int y;
    }

    /**
     * Int edges in the order left, right, top, bottom, unlike VN_Rect, which holds float left,
     * top, width and height.
     */
    public static class VN_RectHars {
        public int left;
        public int right;
        public int top;
        public int bottom;
    }

    public static class VN_KCFData {
        public float[] kcfBoxPoints;
    }

    /**
     * processBodyContourCpuResult rewrites this holder, and its loops are bounded by bodyCount,
     * not by the array length.
     */
    public static class VN_BodyContourFrameDataArr {
        public int bodyCount;
        public Venus.VN_BodyContourFrameData[] bodyContourArr;
    }

    /**
     * The mirror and rotation code treats bodyRect indices 0 and 2 as x values and indices 1 and 3
     * as y values.
     */
    public static class VN_BodyContourFrameData {
        public float[] bodyRect;
        public float bodyScores;
        public int numLandmarks;
        public float[] landmarkPoints;
        public float[] landmarkScores;
    }

    public static class VN_BodyFrameDataArr {
        public int bodyCount;
        public Venus.VN_BodyFrameData[] bodyArr;
    }

    public static class VN_BodyFrameData {
        public int type;
        public int bodyPointsCount;
        public float[] bodyPoints;// x, y顺序
        public float[] bodyPointsScore;
    }

    public static class VN_GestureFrameDataArr {
        public int count;
        public VN_GestureFrameData[] arr;
    }

    public static class VN_GestureFrameData {
        public float x;
        public float y;
        public float width;
        public float height;
        public int type;
    }

    /**
     * A byte buffer with its width, height and channel count, passed to the segmentation apply
     * methods.
     */
    public static class VN_ImageData {
        public byte[] data;
        public int width;
        public int height;
        public int channel;
    }

    public static native int allowFaceAttribute(int n, boolean show);
    public static class VN_IQAData {
        public float[] iqascores;
    }

    public static class VN_Rect {
        public float left;
        public float top;
        public float width;
        public float height;

        /**
         * The default is a 128 by 128 rect at the origin, not an empty one.
         */
        public VN_Rect() {
            this.left = 0;
            this.top = 0;
            this.width = 128;
            this.height = 128;
        }
    }

    static public class VNTransform {
        public float translateX;
        public float translateY;
        public float rotation;
        public float scale;

        /**
         * Starts as the identity transform: no translation or rotation, and scale 1, since a scale
         * of 0 would collapse every point to one place.
         */
        public VNTransform() {
            translateX = 0;
            translateY = 0;
            rotation = 0;
            scale = 1;
        }
    }

    /**
     * Each Cpu2 segment form drops vnImageData, keeps width and height adjacent, takes fmt before
     * dir, and adds an enableEven flag before offset.
     */
    public static native int applyHairSegmentCpu2(int handle, int width, int height, int fmt, int dir, byte[] data, VN_ImageData imageData, boolean enableEven, int offset);

    public static native int applyHeadSegmentCpu2(int handle, int width, int height, int fmt, int dir, byte[] data, VN_ImageData imageData, boolean enableEven, int offset);

    public static native int createNewSegmentCpu(String[] strArr, int noUse);
    public static native int applyNewSegmentCpu(int handle, int width, long vnImageData, int height, int dir, byte[] data, VN_ImageData imageData, int offset);
    public static native int applyNewSegmentCpu2(int handle, int width, int height, int fmt, int dir, byte[] data, VN_ImageData imageData, boolean enableEven, int offset);

    public static native int destroyNewSegmentCpu(int handle);

    /**
     * Takes fmt, with width and height side by side, in place of vnImageData; its holder is the
     * same type that processBodyContourCpuResult rewrites.
     */
    public static native int applyBodyContourCpu2(int handle, int width, int height, int fmt, int dir, byte[] data, VN_BodyContourFrameDataArr bodyDataArr);

    public static native int applySkySegmentCpu2(int handle, int width, int height, int fmt, int dir, byte[] data, VN_ImageData imageData, boolean enableEven, int offset);


    public static native long getAddrOfApplyVenusFace();
    public static native long getAddrOfApplyAudioDenoise();
}
