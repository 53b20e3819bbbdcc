/*
 * Static initializers build two local arrays of quality-gear labels and their descriptions, and
 * construct three CompressConfig values from width, height, ratio and JPEG quality arguments.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

public class ImageQualityConfig {
    static {
        String[] gears = {"标准", "高清"};
        String[] gearIntros = {"（流量消耗小，推荐使用）",
                "（质量高，建议在wifi下使用）"};
    }


    public static class CompressConfig {
        public CompressConfig(int maxWidth, int maxHeight, float hwRatio, int jpgQuality) {
        }

        static {
            new CompressConfig(1280, 1280, 0.7f, 80);
            new CompressConfig(800, 800, 0.5f, 70);
            new CompressConfig(704, 640, 0.5f, 80);
        }
    }
}
