package com.bytedance.bdtracker;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.spi.AudioFileWriter;

public abstract class AbstractAudioFileWriter extends AudioFileWriter {

	// Touches the shared encoding constants when this class is initialised.
	static {
		// Reading these constants forces the Encoding class to initialise when this class loads.
		AudioFormat.Encoding firstEncoding = AudioFormat.Encoding.PCM_UNSIGNED;
		AudioFormat.Encoding secondEncoding = AudioFormat.Encoding.ULAW;
	}

}
