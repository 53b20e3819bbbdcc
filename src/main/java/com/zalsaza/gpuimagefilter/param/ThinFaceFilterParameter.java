package com.zalsaza.gpuimagefilter.param;

/**
 * Parameter of the ThinFaceFilter: the effect path and the base parameter's settings.
 */
public class ThinFaceFilterParameter extends EffectFilterParameter {
}
