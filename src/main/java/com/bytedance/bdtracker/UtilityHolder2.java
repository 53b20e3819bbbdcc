/*
 * Final class with a private constructor; its static initializer creates one instance and discards
 * it.
 */
package com.bytedance.bdtracker;

public final class UtilityHolder2 {

    static {
        new UtilityHolder2();
    }

    private UtilityHolder2() {}
}
