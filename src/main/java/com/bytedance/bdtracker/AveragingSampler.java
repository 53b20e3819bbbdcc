/*
 * Fills a float array with averages of consecutive groups of sampleCount values read from the
 * stream, each value scaled by a fixed factor.
 */
package com.bytedance.bdtracker;

public class AveragingSampler implements SampleSource {
    private LittleEndianDataInputStream source;
    private int sampleCount;

    @Override
    public int fillAverages(float[] averages) {
        int count = 0;
        for (int av = 0; av < averages.length; av++) {
            float sum = 0;
            try {
                for (int i = 0; i < sampleCount; i++) {
                    sum += source.readLittleEndianShort() * 3.051851e-05F;
                }
            } catch (Exception e) {
                // A read failure stops filling. The current slot is left unchanged and not
                // counted, so the return value gives how many leading slots were refreshed.
                break;
            }
            averages[av] = sum / sampleCount;
            count++;
        }
        return count;
    }
}
