package com.zalsaza.gpuimagefilter.filter;

/**
 * A puzzle layout of the frame, rendered by its OrangeFilter effect (see EffectFilter2); configured by PuzzleFilterParameter.
 */
public class PuzzleFilter extends EffectFilter2 {
}
