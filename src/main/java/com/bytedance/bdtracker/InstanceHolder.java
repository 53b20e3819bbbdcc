/*
 * Class whose private constructor is called once by its static initializer when the class loads.
 */
package com.bytedance.bdtracker;

public final class InstanceHolder implements SingletonMarker {

    static {
        new InstanceHolder();
    }

    private InstanceHolder() {
    }
}
