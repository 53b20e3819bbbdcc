/*
 * Final class with only a private constructor, instantiated once by its own static initializer.
 */
package com.bytedance.bdtracker;

public final class ConstantsHolder {

    static {
        new ConstantsHolder();
    }

    private ConstantsHolder() {
    }
}
