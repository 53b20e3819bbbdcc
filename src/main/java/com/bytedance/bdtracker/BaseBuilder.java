/*
 * Holds the context every builder subclass works with; the recursive bound on B ties each builder
 * to its own concrete type.
 */
package com.bytedance.bdtracker;

import android.content.Context;

/**
 * Base of builders that need a context (DialogBuilder); B is the builder type itself.
 */
public class BaseBuilder<B extends BaseBuilder<B>> {
    protected final Context context;

    public BaseBuilder(Context context) {
        this.context = context;
    }
}
