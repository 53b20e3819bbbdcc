package com.ixtebex.lang.wup;

/**
 * 标记接口
 *
 */
public interface Marker {
}
