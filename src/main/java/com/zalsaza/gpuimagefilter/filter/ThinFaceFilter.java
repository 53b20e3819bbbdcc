package com.zalsaza.gpuimagefilter.filter;

/**
 * Face thinning and eye enlarging, rendered by its OrangeFilter effect (see EffectFilter2); configured by ThinFaceFilterParameter.
 */
public class ThinFaceFilter extends EffectFilter2 {
}
