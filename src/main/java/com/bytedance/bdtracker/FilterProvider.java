/*
 * Single-method factory that returns a FilterSession; the interface holds no state.
 */
package com.bytedance.bdtracker;

import com.zalsaza.gpuimagefilter.filter.FilterSession;

/**
 * Gives the camera's filter session, to which a filter presenter adds its filter.
 */
public interface FilterProvider {

    FilterSession createFilter();
}
