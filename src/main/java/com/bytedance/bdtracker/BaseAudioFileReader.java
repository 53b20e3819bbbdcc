/*
 * Abstract base for the platform audio file reader service interface, with a constructor that
 * takes a property count and a conversion flag and stores neither.
 */
package com.bytedance.bdtracker;

import javax.sound.sampled.spi.AudioFileReader;

public abstract class BaseAudioFileReader extends AudioFileReader {

    protected BaseAudioFileReader(final int propertiesNumber, final boolean requiresPropertyConversion) {

    }

}
