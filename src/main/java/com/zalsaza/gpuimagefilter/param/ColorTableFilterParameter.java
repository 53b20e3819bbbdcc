package com.zalsaza.gpuimagefilter.param;

/**
 * Parameter of the ColorTableFilter: the effect path and the base parameter's settings.
 */
public class ColorTableFilterParameter extends EffectFilterParameter {
}
