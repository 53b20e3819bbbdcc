package com.bytedance.bdtracker;

import javax.sound.midi.Synthesizer;

/**
 * Abstract base joining AbstractAudioDevice with the javax.sound.midi Synthesizer interface.
 */
public abstract class SynthesizerBase extends AbstractAudioDevice implements Synthesizer {}
