/*
 * Abstract base that makes a Tritonus MIDI device a javax Sequencer, passing its device info to
 * the parent constructor.
 */
package com.bytedance.bdtracker;

import javax.sound.midi.Sequencer;

public abstract class AbstractSequencer
  extends org.tritonus.share.midi.TMidiDevice
  implements Sequencer
{
  protected AbstractSequencer(javax.sound.midi.MidiDevice.Info info) {
    super(info);
  }
}
