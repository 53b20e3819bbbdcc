/*
 * Makes Mixer.Info's protected constructor public, so mixer descriptors can be built from four
 * strings.
 */
package com.bytedance.bdtracker;

import javax.sound.sampled.Mixer;

public class AudioMixerInfo extends Mixer.Info {
    public AudioMixerInfo(String name, String vendor, String description, String version) {
        super(name, vendor, description, version);
    }
}
