package com.bytedance.bdtracker;

import javax.sound.midi.Synthesizer;

/**
 * Abstract base joining TMidiDevice with the javax.sound.midi Synthesizer interface.
 */
public abstract class SynthesizerBase extends org.tritonus.share.midi.TMidiDevice implements Synthesizer {
    protected SynthesizerBase(javax.sound.midi.MidiDevice.Info info) {
        super(info);
    }
}
