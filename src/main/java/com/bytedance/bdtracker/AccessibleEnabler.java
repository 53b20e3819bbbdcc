/*
 * Implements Gson's reflection accessor by calling setAccessible(true) on each member it is given.
 */
package com.bytedance.bdtracker;

import java.lang.reflect.AccessibleObject;

final class AccessibleEnabler extends com.google.gson.internal.reflect.ReflectionAccessor {
    @Override
    public void makeAccessible(final AccessibleObject accessibleObject) {
        accessibleObject.setAccessible(true);
    }
}
