package com.zalsaza.api.config;

/**
 * Stand-in for the ZalsaZa media SDK's image item (minified name a), which can't be had here (a
 * device SDK): one picture of a photo-to-video job and how many seconds it is shown.
 */
public class a {

    public final String path;
    public final float durationSec;

    public a(String path, float durationSec) {
        this.path = path;
        this.durationSec = durationSec;
    }
}
