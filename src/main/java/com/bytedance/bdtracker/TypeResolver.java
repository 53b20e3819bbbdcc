/*
 * Contract that maps a class to its SubscriberInfo.
 */
package com.bytedance.bdtracker;

public interface TypeResolver {
    SubscriberInfo resolveClass(Class<?> cls);
}
