/*
 * Concrete MidiFileFormat subclass whose constructor passes all five arguments unchanged to the
 * base.
 */
package com.bytedance.bdtracker;

import javax.sound.midi.MidiFileFormat;

public class MidiFormatStub extends MidiFileFormat {

    public MidiFormatStub(int type, float divisionType, int resolution, int bytes, long microseconds) {
        super(type, divisionType, resolution, bytes, microseconds);
    }
}
