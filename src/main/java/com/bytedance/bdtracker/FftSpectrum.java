/*
 * TransformBase subclass whose three buffers each hold sampleCount / 2 + 1 floats; for example,
 * 1024 samples give 513.
 */
package com.bytedance.bdtracker;

public class FftSpectrum extends TransformBase
{


  @Override
  protected void allocateBuffers()
  {
    this.spectrum = new float[this.sampleCount / 2 + 1];
    this.real = new float[this.sampleCount / 2 + 1];
    this.imaginary = new float[this.sampleCount / 2 + 1];
  }

  protected FftSpectrum()
  {
    super(0, 0.0F);
  }
}
