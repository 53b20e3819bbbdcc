/*
 * A single method that returns the implementation of clazz, or null when none is built.
 */
package com.bytedance.bdtracker

/**
 * Implemented by the generated "<service interface>$$AxisBinder" classes: builds the
 * implementation of one service interface for AxisCenter.getService.
 */
interface AxisPointBuilder<T> {
    fun buildAxisPoint(clazz: Class<T>): T?
}
