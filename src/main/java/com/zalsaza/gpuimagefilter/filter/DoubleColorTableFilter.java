package com.zalsaza.gpuimagefilter.filter;

/**
 * Two colour look-up tables blended, rendered by its OrangeFilter effect (see EffectFilter2); configured by DoubleColorTableFilterParameter.
 */
public class DoubleColorTableFilter extends EffectFilter2 {
}
