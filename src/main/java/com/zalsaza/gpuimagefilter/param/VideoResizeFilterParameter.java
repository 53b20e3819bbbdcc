package com.zalsaza.gpuimagefilter.param;

/**
 * Parameter of the VideoResizeFilter, which has no settings of its own.
 */
public class VideoResizeFilterParameter extends BaseFilterParameter {
}
