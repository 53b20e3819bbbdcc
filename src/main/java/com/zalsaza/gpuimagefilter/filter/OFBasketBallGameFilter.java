package com.zalsaza.gpuimagefilter.filter;

/**
 * The basketball game effect, rendered by its OrangeFilter effect (see EffectFilter2); configured by OFBasketBallGameParameter.
 */
public class OFBasketBallGameFilter extends EffectFilter2 {
}
