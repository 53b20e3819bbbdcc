/*
 * Keeps lazily created, process-wide sets of audio file readers, file writers, format conversion
 * providers and mixer providers. Each set is created on first access by its private getter and
 * filled through ClassRegistrar, whose callback passes each discovered object back into the
 * matching public register method. The getters and register methods are static synchronized on the
 * class, so loading and later registrations run one at a time.
 */
package com.bytedance.bdtracker;

import java.util.Iterator;
import java.util.Set;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.AudioFileReader;
import javax.sound.sampled.spi.AudioFileWriter;
import javax.sound.sampled.spi.FormatConversionProvider;
import javax.sound.sampled.spi.MixerProvider;

import org.tritonus.share.ArraySet;

/**
 <code>AudioProviderRegistry</code> gives access to the presently
 registered AudioReaders, AudioWriters, FormatConversionProviders
 and MixerProviders.
 */


public class AudioProviderRegistry {

	private static Mixer.Info mixerInfo=null;

	private AudioProviderRegistry() {

	}

	private static Set<AudioFileWriter> writers = null;

	private static Set<AudioFileReader> readers = null;

	private static Set<FormatConversionProvider> conversionProviders = null;

	private static Set<MixerProvider> mixerProviders = null;


	private static synchronized Set<AudioFileReader> getReaders() {
		// The field is assigned before loading starts because each load callback calls a register
		// method, which re-enters this getter; the lock is reentrant and the set is already
		// non-null, so the callback adds to it instead of starting another load.
		if (readers == null) {
			readers = new ArraySet<AudioFileReader>();
			loadReaders();
		}
		return readers;
	}

	private static synchronized Set<AudioFileWriter> getWriters() {
		if (writers == null) {
			writers = new ArraySet<AudioFileWriter>();
			loadWriters();
		}
		return writers;
	}

	private static synchronized Set<FormatConversionProvider> getConversionProviders() {

		if (conversionProviders == null) {
			conversionProviders = new ArraySet<FormatConversionProvider>();
			loadConversionProviders();
		}
		return conversionProviders;
	}

	private static synchronized Set<MixerProvider> getMixerProviderSet() {
		if (mixerProviders == null) {
			mixerProviders = new ArraySet<MixerProvider>();
			loadMixerProviders();
		}
		return mixerProviders;
	}

    /**
     * The first call for a kind triggers discovery through its getter, so the object passed here
     * is added after any discovered providers.
     */
    public static synchronized void registerReader(AudioFileReader object){
		getReaders().add(object);
	}

	public static synchronized void registerWriter(AudioFileWriter object){
		getWriters().add(object);
	}

	public static synchronized void registerConversionProvider(FormatConversionProvider object){
		getConversionProviders().add(object);
	}

	public static synchronized void registerMixerProvider(MixerProvider object){
		getMixerProviderSet().add(object);
	}

	public static Mixer.Info getMixerInfo(){
		return mixerInfo;
	}

	/**
	 * The first call triggers discovery of mixer providers before the iterator is created.
	 */
	public static synchronized Iterator<MixerProvider> getMixerProviders() {
		return getMixerProviderSet().iterator();
	}


	private static void loadReaders() {

		// Each object handed to the callback is cast to AudioFileReader and registered; the cast
		// relies on ClassRegistrar supplying instances of the class it was given.
		ClassRegistrar.registerClasses(AudioFileReader.class, new ClassRegistrar.Callback2() {
			@Override
			public void accept(Object o) throws Exception {
				registerReader((AudioFileReader) o);
			}
		});
	}

	private static void loadWriters() {
		ClassRegistrar.registerClasses(AudioFileWriter.class, new ClassRegistrar.Callback2() {
			@Override
			public void accept(Object o) throws Exception {
				registerWriter((AudioFileWriter) o);
			}
		});
	}

	private static void loadConversionProviders() {
		ClassRegistrar.registerClasses(FormatConversionProvider.class, new ClassRegistrar.Callback2() {
			@Override
			public void accept(Object o) throws Exception {
				registerConversionProvider((FormatConversionProvider) o);
			}
		});
	}

	private static void loadMixerProviders() {

		ClassRegistrar.registerClasses(MixerProvider.class, new ClassRegistrar.Callback2() {
			@Override
			public void accept(Object o) throws Exception {
				registerMixerProvider((MixerProvider) o);
			}
		});
	}
}
