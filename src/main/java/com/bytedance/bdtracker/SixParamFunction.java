/*
 * Kotlin Function type with six parameter types and no declared method.
 */
package com.bytedance.bdtracker;

public interface SixParamFunction<P1, P2, P3, P4, P5, P6, R> extends kotlin.Function<R>
{
}
