package com.zalsaza.gpuimagefilter.param;

/**
 * Parameter of the BeautyFaceFilter: the effect path and the base parameter's settings.
 */
public class BeautyFaceFilterParameter extends EffectFilterParameter {
}
