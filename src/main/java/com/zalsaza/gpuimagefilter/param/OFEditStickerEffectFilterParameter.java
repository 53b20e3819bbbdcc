package com.zalsaza.gpuimagefilter.param;

/**
 * Parameter of the OFEditStickerEffectFilter: the effect path and the base parameter's settings.
 */
public class OFEditStickerEffectFilterParameter extends EffectFilterParameter {
}
