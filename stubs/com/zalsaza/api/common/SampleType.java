package com.zalsaza.api.common;

/**
 * Stand-in for the zalsaza recorder SDK (com.zalsaza.api), a device SDK that can't be had here: the
 * kind of a media sample.
 */
public enum SampleType {
    AUDIO,
    VIDEO
}
