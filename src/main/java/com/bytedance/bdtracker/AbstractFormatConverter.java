/*
 * Declares an empty abstract base on the Java Sound format conversion provider class.
 */
package com.bytedance.bdtracker;

import javax.sound.sampled.spi.FormatConversionProvider;

public abstract class AbstractFormatConverter extends FormatConversionProvider {
}
