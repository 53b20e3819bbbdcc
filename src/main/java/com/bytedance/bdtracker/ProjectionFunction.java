/*
 * A single-argument function that maps a value of type P1 to a result of type R, as a Kotlin
 * Function type.
 */
package com.bytedance.bdtracker;

public interface ProjectionFunction<P1, R> extends kotlin.Function<R> {
    R invoke(P1 value);
}
