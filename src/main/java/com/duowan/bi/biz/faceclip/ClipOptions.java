/*
 * Groups the clip option enums, an output format of JPG or PNG and three face detection modes,
 * with an empty Defaults class.
 */
package com.duowan.bi.biz.faceclip;

public final class ClipOptions {

    public enum ImageFormat {
        JPG, PNG
    }

    public enum DetectType {
        DETECT_FACE_COUNT,
        ONLY_FACE,
        ALLOW_EMPTY_OR_OVER_LIMIT
    }

    public static class Defaults {
    }
}
