/*
 * Names the two content kinds, image as 1 and video as 2, and converts between those integers,
 * their names and the singleton objects.
 */
package com.duowan.bi.wup.ZB;

public final class EContentType
{
    public static final EContentType E_CONTENT_IMAGE;
    public static final EContentType E_CONTENT_VIDEO;
    public static final int _E_CONTENT_IMAGE = 1;
    public static final int _E_CONTENT_VIDEO = 2;
    private String __T;
    private int __value;
    private static EContentType[] __values;

    private EContentType(int index, int value, String str)
    {
        this.__T = new String();

        this.__T = str;
        this.__value = value;
        // Each instance records itself at the given index so the convert scans can find it; value
        // 1 is stored at index 0.
        __values[index] = this;
    }

    /**
     * Unmatched input, for example 0, returns null rather than throwing, so callers must check the
     * result.
     */
    public static EContentType convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    public String toString() {
        return this.__T;
    }

    public int value() {
        return this.__value;
    }

    /**
     * Compares by equals against the exact name, so "E_CONTENT_VIDEO" returns the video constant
     * while "e_content_video" returns null.
     */
    public static EContentType convert(String str) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        return null;
    }

    static
    {
        __values = new EContentType[2];

        E_CONTENT_IMAGE = new EContentType(0, 1, "E_CONTENT_IMAGE");

        E_CONTENT_VIDEO = new EContentType(1, 2, "E_CONTENT_VIDEO");
    }
}
