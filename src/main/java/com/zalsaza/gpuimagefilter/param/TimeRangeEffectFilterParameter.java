package com.zalsaza.gpuimagefilter.param;

/**
 * Parameter of the TimeRangeEffectFilter: the effect path and the base parameter's settings.
 */
public class TimeRangeEffectFilterParameter extends EffectFilterParameter {
}
