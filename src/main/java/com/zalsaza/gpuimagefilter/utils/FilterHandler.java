/*
 * A callback that a session supplies to receive commands, each with its filter type, payload and
 * parameter.
 */
package com.zalsaza.gpuimagefilter.utils;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;

/**
 * Receives commands that the filter manager dispatches to a session (for example cmd 1024, a
 * transition filter's first parameter on load).
 */
public interface FilterHandler {
    void handle(int filterType, Integer cmd, Object payload, BaseFilterParameter param);
}
