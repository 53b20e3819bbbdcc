/*
 * Abstract base that hands two AudioFormat collections straight to AudioFormatPairBase and adds
 * nothing else.
 */
package com.bytedance.bdtracker;

import java.util.Collection;

import javax.sound.sampled.AudioFormat;

public abstract class AudioFormatCollections extends AudioFormatPairBase {

    protected AudioFormatCollections(Collection<AudioFormat> collection, Collection<AudioFormat> collection2) {
        super(collection, collection2);
    }
}
