package com.zalsaza.gpuimagefilter.filter;

/**
 * A game effect, rendered by its OrangeFilter effect (see EffectFilter2); configured by OFGameParameter.
 */
public class OFGameFilter extends EffectFilter2 {
}
