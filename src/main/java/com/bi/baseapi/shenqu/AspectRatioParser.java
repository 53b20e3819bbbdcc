/*
 * Turns a string like "720*1280" into the second number divided by the first, clamped to 0.5–2.0;
 * unparsable input yields 0.75.
 */
package com.bi.baseapi.shenqu;

public class AspectRatioParser {
    public static float parseAspectRatio(String aspectRatioStr) {
        float x;
        float y;
        try {
            String[] arr = aspectRatioStr.split("\\*");
            x = Float.parseFloat(arr[0]);
            y = Float.parseFloat(arr[1]);
        } catch (Throwable th) {
            return 3 / 4f;
        }
        // E.g. "720*1280" gives 1.78; "100*300" gives 3.0, which is clamped to 2.0.
        float ar = y / x;
        if (ar > 2.0f) {
            ar = 2.0f;
        } else if (ar < 0.5f) {
            ar = 0.5f;
        }
        return ar;
    }
}
