package com.zalsaza.gpuimagefilter.filter;

/**
 * A sticker effect added while editing, rendered by its OrangeFilter effect (see EffectFilter2); configured by OFEditStickerEffectFilterParameter.
 */
public class OFEditStickerEffectFilter extends EffectFilter2 {
}
