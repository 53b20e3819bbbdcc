package com.bytedance.bdtracker;

import javax.sound.midi.Sequencer;

/**
 * Ties the audio-device base to the MIDI Sequencer contract.
 */
public abstract class AbstractSequencer
  extends AbstractAudioDevice
  implements Sequencer
{}
