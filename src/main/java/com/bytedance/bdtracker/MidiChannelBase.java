/*
 * Abstract base that declares MidiChannel but adds no code, leaving subclasses to implement the
 * channel methods.
 */
package com.bytedance.bdtracker;

import javax.sound.midi.MidiChannel;

public abstract class MidiChannelBase implements MidiChannel {
}
