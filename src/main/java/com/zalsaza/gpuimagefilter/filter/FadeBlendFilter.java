package com.zalsaza.gpuimagefilter.filter;

/**
 * A fade blend over the frame, rendered by its OrangeFilter effect (see EffectFilter2); configured by FadeBlendFilterParameter.
 */
public class FadeBlendFilter extends EffectFilter2 {
}
