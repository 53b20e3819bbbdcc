/*
 * Blur filter whose own code only reads the effect path from a BlurFilterParameter; the rendering
 * is EffectFilter2's.
 */
package com.zalsaza.gpuimagefilter.filter;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.BlurFilterParameter;

/**
 * A blur, rendered by its OrangeFilter effect (see EffectFilter2); configured by
 * BlurFilterParameter.
 */
public class BlurFilter extends EffectFilter2 {

    @Override
    protected String effectPathOf(BaseFilterParameter parameter) {
        // Any other parameter type gives null, so EffectFilter2 marks the effect not ready.
        return parameter instanceof BlurFilterParameter ? ((BlurFilterParameter) parameter).mEffectPath : null;
    }
}
