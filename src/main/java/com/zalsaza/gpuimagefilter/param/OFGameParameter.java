package com.zalsaza.gpuimagefilter.param;

/**
 * Parameter of the OFGameFilter: the effect path and the base parameter's settings.
 */
public class OFGameParameter extends EffectFilterParameter {
}
