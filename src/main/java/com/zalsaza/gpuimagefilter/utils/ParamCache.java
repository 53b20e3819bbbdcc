package com.zalsaza.gpuimagefilter.utils;

/**
 * A session's saved parameter state; the filter manager stores it per session and hands it back
 * whole.
 */
public class ParamCache {
}
