/*
 * Interleaves per-channel samples into one buffer and hands the buffer to a PcmSink.
 */
package com.bytedance.bdtracker;

public class PcmSampleWriter extends javazoom.jl.decoder.s
{
    private short[] indices;
    private short[] samples;
    private PcmSink sink;
    private int stride;
    
    @Override
    public void a() {
    }
    
    @Override
    public void a(final int channel, final short sample) {
        // Each store advances the channel's slot by stride; with stride 2, channel 0 fills 0, 2, 4
        // and channel 1 fills 1, 3, 5.
        this.samples[this.indices[channel]] = sample;
        final short[] indices = this.indices;
        indices[channel] += (short)this.stride;
    }
    
    @Override
    public void a(final int channel) {
        this.sink.write(this.samples, this.indices[0]);
        // Rewinds so that channel i starts again at slot i.
        for (int i = 0; i < this.stride; ++i) {
            this.indices[i] = (short)i;
        }
    }
}
