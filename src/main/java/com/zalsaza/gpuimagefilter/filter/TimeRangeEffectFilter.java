package com.zalsaza.gpuimagefilter.filter;

/**
 * An effect shown in a time range of the video, rendered by its OrangeFilter effect (see EffectFilter2); configured by TimeRangeEffectFilterParameter.
 */
public class TimeRangeEffectFilter extends EffectFilter2 {
}
