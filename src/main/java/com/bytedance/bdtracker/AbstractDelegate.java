/*
 * Abstract sequencer base whose constructor only forwards MIDI device info upward.
 */
package com.bytedance.bdtracker;

public abstract class AbstractDelegate extends AbstractSequencer {
    protected AbstractDelegate(javax.sound.midi.MidiDevice.Info info) {
        super(info);
    }
}
