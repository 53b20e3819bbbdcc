/*
 * Stand-in for the SVGAPlayer-Android library (com.opensource.svgaplayer), which can't be had here:
 * the images that replace named slots of an animation.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {

    final Map<String, Bitmap> dynamicImage = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        if (bitmap == null) {
            dynamicImage.remove(forKey);
        } else {
            dynamicImage.put(forKey, bitmap);
        }
    }

    public void clearDynamicObjects() {
        dynamicImage.clear();
    }
}
