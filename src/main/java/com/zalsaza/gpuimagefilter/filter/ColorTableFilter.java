package com.zalsaza.gpuimagefilter.filter;

/**
 * A colour look-up table, rendered by its OrangeFilter effect (see EffectFilter2); configured by ColorTableFilterParameter.
 */
public class ColorTableFilter extends EffectFilter2 {
}
