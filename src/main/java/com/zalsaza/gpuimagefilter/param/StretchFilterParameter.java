package com.zalsaza.gpuimagefilter.param;

/**
 * Parameter of the StretchFilter: the effect path and the base parameter's settings.
 */
public class StretchFilterParameter extends EffectFilterParameter {
}
