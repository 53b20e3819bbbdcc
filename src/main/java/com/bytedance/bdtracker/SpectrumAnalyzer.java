/*
 * Turns the output of a transform into a magnitude spectrum and, optionally, averaged bands. The
 * subclass supplies the transform through setupTransform, which the constructor calls, and fills
 * realPart and imagPart. computeBands then derives magnitudes and groups them into bands according
 * to bandMode. applyWindow can weight the samples beforehand, and getBinIndex maps frequencies to
 * bins using binWidth.
 */
package com.bytedance.bdtracker;

public abstract class SpectrumAnalyzer {
    protected float[] bands;
    protected float[] magnitudes;
    protected float[] realPart;
    protected float[] imagPart;
    protected int sampleRate;
    protected int sampleSize;
    protected float binWidth;
    // 0 = no window, 1 = windowed (see applyHannWindow)
    protected int windowType;
    // 2 = linear averages, 3 = logarithmic (octave) averages, 4 = no averages
    protected int bandMode;
    protected int octaveCount;
    protected int bandsPerOctave;

    SpectrumAnalyzer(int sampleSize, float sampleRate) {
        this.sampleSize = sampleSize;
        this.sampleRate = (int) sampleRate;
        // Works out to sampleRate / sampleSize after the rate is truncated to int: 1024 samples at
        // 44100 Hz give about 43.07 Hz per bin.
        binWidth = 2.0F / this.sampleSize * (this.sampleRate / 2.0F);
        // Runs before setupTransform, so bands is non-null and bandMode is 4 when the subclass
        // hook runs.
        resetBands();
        setupTransform();
        // Set after setupTransform, so any window type chosen inside that hook is reset to 0.
        windowType = 0;
    }

    public void setWindowType(int windowType) {
        if (windowType < 0 || windowType > 1) {
            throw new IllegalArgumentException("Invalid window type.");
        }
        this.windowType = windowType;
    }

    protected abstract void setupTransform();

    protected void computeBands() {
        // The loop length comes from magnitudes, so realPart and imagPart must be at least as
        // long.
        for (int i = 0; i < magnitudes.length; ++i) {
            magnitudes[i] = (float) Math.sqrt((realPart[i] * realPart[i]) + (imagPart[i] * imagPart[i]));
        }

        if (bandMode == 3) {
            float lowerBound;
            float upperBound;
            // Octave i runs from nyquist/2^(octaveCount-i) to nyquist/2^(octaveCount-i-1), and the
            // lowest octave starts at 0. At 44100 Hz with octaveCount 3 the octaves are 0–5512.5,
            // 5512.5–11025 and 11025–22050, each split into bandsPerOctave equal slices.
            for (int i = 0; i < octaveCount; ++i) {
                if (i == 0) {
                    lowerBound = 0f;
                } else {
                    lowerBound = (sampleRate / 2) / ((float) Math.pow(2, octaveCount - i));
                }
                upperBound = (sampleRate / 2) / ((float) Math.pow(2, octaveCount - i - 1));
                float branderWidth = (upperBound - lowerBound) / bandsPerOctave;
                for (int j = 0; j < bandsPerOctave; ++j) {
                    // The second argument advances lowerBound, so each slice starts where the
                    // previous one ended and the two share their boundary bin.
                    bands[i * bandsPerOctave + j] = getAverageMagnitude(lowerBound, (lowerBound += branderWidth));
                }
            }
        } else if (bandMode == 2) {
            // Integer division: 513 magnitudes in 16 bands give 32 bins per band, and the last bin
            // is left out; more bands than bins gives width 0 and all-zero bands.
            int branderWidth = magnitudes.length / bands.length;
            for (int i = 0; i < bands.length; ++i) {
                float avg = 0;
                int j;
                for (j = 0; j < branderWidth; ++j) {
                    int offset = i * branderWidth + j;
                    if (offset < magnitudes.length) {
                        avg += magnitudes[offset];
                    } else {
                        break;
                    }
                }
                // The divisor is j, the number of bins actually summed (at least 1).
                avg /= Math.max(j, 1);
                bands[i] = avg;
            }
        }
    }

    protected void applyWindow(float[] data) {
        if (windowType == 1) {
            applyHannWindow(data);
        }
    }

    protected void applyHannWindow(float[] data) {
        for (int n = 0; n < data.length; n++)
        {
            // Multiplies each sample by 0.54 - 0.46·cos(2πn/(N-1)), which scales both end samples
            // by 0.08 and the centre by about 1.
            data[n] *= 0.54f - Math.cos(n * (float) (2 * Math.PI) / (data.length - 1)) * 0.46f;
        }
    }

    public int getBinIndex(float frequency) {
        // Frequencies below half a bin map to bin 0, and those above Nyquist minus half a bin map
        // to the last bin.
        if (frequency < getBinWidth() / 2f) {
            return 0;
        }
        if (frequency > sampleRate / 2 - getBinWidth() / 2f) {
            return magnitudes.length - 1;
        }
        float fraction = frequency / (float) sampleRate;
        // Otherwise rounds frequency / binWidth: 1000 Hz at 44100 Hz with 1024 samples gives
        // round(23.22) = 23.
        return Math.round(sampleSize * fraction);
    }

    public float getAverageMagnitude(float lowerFrequency, float upperFrequency) {
        int lowerBinIndex = getBinIndex(lowerFrequency);
        int upperBinIndex = getBinIndex(upperFrequency);
        float avg = 0.0f;

        // Both end bins are included, so the sum is divided by upper - lower + 1 bins.
        for (int i = lowerBinIndex; i <= upperBinIndex; ++i) {
            avg += magnitudes[i];
        }
        avg /= upperBinIndex - lowerBinIndex + 1;
        return avg;
    }

    public float getBinWidth() {
        return binWidth;
    }

    public float[] getMagnitudes() {
        return magnitudes;
    }

    public void resetBands() {
        // With bandMode 4, computeBands fills only magnitudes.
        bands = new float[0];
        bandMode = 4;
    }
}
