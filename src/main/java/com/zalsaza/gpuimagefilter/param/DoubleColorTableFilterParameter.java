package com.zalsaza.gpuimagefilter.param;

/**
 * Parameter of the DoubleColorTableFilter: the effect path and the base parameter's settings.
 */
public class DoubleColorTableFilterParameter extends EffectFilterParameter {
}
