/*
 * Abstract base whose subclasses map a nullable input object to a nullable result.
 */
package com.bytedance.bdtracker;

import org.jetbrains.annotations.Nullable;

public abstract class ContinuationBase {

    @Nullable
    public abstract Object transform(@Nullable Object extensionPoint);
}
