package com.zalsaza.gpuimagefilter.param;

/**
 * Parameter of the PuzzleFilter: the effect path and the base parameter's settings.
 */
public class PuzzleFilterParameter extends EffectFilterParameter {
}
