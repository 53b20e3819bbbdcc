/*
 * Holds a constant key name so that code reading effect messages spells the key one way.
 */
package com.zalsaza.gpuimagefilter.utils;

/**
 * Keys of the JSON messages that effects send back.
 */
public class EffectJsonKeys {
    public static final String KEY_AUDIO_PATH = "audioPath";
}
