package com.zalsaza.gpuimagefilter.filter;

/**
 * Skin smoothing and whitening, rendered by its OrangeFilter effect (see EffectFilter2); configured by BeautyFaceFilterParameter.
 */
public class BeautyFaceFilter extends EffectFilter2 {
}
