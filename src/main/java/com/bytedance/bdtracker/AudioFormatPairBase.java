/*
 * Holds the source and target audio format collections of a format converter and, once at
 * construction, gathers the encodings used on each side. A null collection becomes an empty one,
 * so both sides and their encoding sets are never null.
 */
package com.bytedance.bdtracker;

import java.util.Collection;

import javax.sound.sampled.AudioFormat;

import org.tritonus.share.ArraySet;

public abstract class AudioFormatPairBase extends AbstractFormatConverter {
	private Collection<AudioFormat>			sourceFormats;
	private Collection<AudioFormat>			targetFormats;

	private Collection<AudioFormat.Encoding>	sourceEncodings =
		new ArraySet<>();

	private Collection<AudioFormat.Encoding>	targetEncodings =
		new ArraySet<>();

	protected AudioFormatPairBase(
		Collection<AudioFormat>	sourceFormats,
		Collection<AudioFormat>	targetFormats)
	{
		// Replacing null here lets collectEncodings iterate without its own null check.
		if (sourceFormats == null) {
		    sourceFormats = new ArraySet<>();
		}
		if (targetFormats == null) {
		    targetFormats = new ArraySet<>();
		}
		this.sourceFormats = sourceFormats;
		this.targetFormats = targetFormats;
		collectEncodings(this.sourceFormats, this.sourceEncodings);
		collectEncodings(this.targetFormats, this.targetEncodings);
	}

	private static void collectEncodings(
		Collection<AudioFormat>			srcFormats,
		Collection<AudioFormat.Encoding>	encodings)
	{
		for (AudioFormat format : srcFormats) {
			encodings.add(format.getEncoding());
		}
	}
}
