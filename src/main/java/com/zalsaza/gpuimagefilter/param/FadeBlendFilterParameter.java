package com.zalsaza.gpuimagefilter.param;

/**
 * Parameter of the FadeBlendFilter: the effect path and the base parameter's settings.
 */
public class FadeBlendFilterParameter extends EffectFilterParameter {
}
