package com.zalsaza.gpuimagefilter.filter;

/**
 * A stretch of the frame, rendered by its OrangeFilter effect (see EffectFilter2); configured by StretchFilterParameter.
 */
public class StretchFilter extends EffectFilter2 {
}
