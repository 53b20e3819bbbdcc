/*
 * Private constructor only; its static block makes one unused instance at class load.
 */
package com.bytedance.bdtracker;

public final class Initializer {

    private Initializer() { }

    static {
        new Initializer();
    }
}
