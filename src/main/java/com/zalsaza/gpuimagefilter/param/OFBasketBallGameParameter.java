package com.zalsaza.gpuimagefilter.param;

/**
 * Parameter of the OFBasketBallGameFilter: the effect path and the base parameter's settings.
 */
public class OFBasketBallGameParameter extends EffectFilterParameter {
}
