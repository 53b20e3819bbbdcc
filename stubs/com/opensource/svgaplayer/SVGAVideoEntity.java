/*
 * Stand-in for the SVGAPlayer-Android library (com.opensource.svgaplayer), which can't be had here:
 * a parsed animation, kept as the raw .svga data read (frames are not decoded).
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final String key;
    private final byte[] data;

    SVGAVideoEntity(String key, byte[] data) {
        this.key = key;
        this.data = data;
    }

    String getKey() {
        return key;
    }

    int getSize() {
        return data.length;
    }
}
