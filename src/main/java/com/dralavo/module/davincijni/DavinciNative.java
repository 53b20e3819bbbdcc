/*
 * Loads the davinci_jni native library on class initialization and exposes static native methods:
 * a version string and two Bitmap operations.
 */
package com.dralavo.module.davincijni;

import android.graphics.Bitmap;

/**
 * 达芬奇模块的JNI
 *
 */
public class DavinciNative {
    static {
        System.loadLibrary("davinci_jni");
    }

    public static native String getVersion();

    //边缘打磨
    public static native int edgeSmooth(Bitmap sourcePath, int grindLevel, int lockEdge);

    //获取图片中主体的rect
    public static native int[] getRect(Bitmap path);



}
