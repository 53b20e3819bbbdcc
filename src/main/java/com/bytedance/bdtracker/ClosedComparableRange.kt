/*
 * ClosedRange limited to Comparable element types; it adds no members of its own.
 */
package com.bytedance.bdtracker

import kotlin.SinceKotlin

@SinceKotlin("1.1")
public interface ClosedComparableRange<T : Comparable<T>> : ClosedRange<T>
