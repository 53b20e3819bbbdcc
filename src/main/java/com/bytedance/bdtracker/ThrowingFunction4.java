/*
 * Four-argument function, annotated non-null throughout, whose apply may throw any checked
 * Exception.
 */
package com.bytedance.bdtracker;

import io.reactivex.annotations.NonNull;

public interface ThrowingFunction4<T1, T2, T3, T4, R> {
    @NonNull
    R apply(@NonNull T1 t1, @NonNull T2 t2, @NonNull T3 t3, @NonNull T4 t4) throws Exception;
}
