/*
 * Static, process-wide table mapping a component class to one instance. register replaces any
 * earlier instance for the same class, and get casts the stored value, returning null when nothing
 * was registered.
 */
package com.bytedance.bdtracker;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {
    private static Map<Class<? extends ServiceComponent<?>>, ServiceComponent<?>> registry = new HashMap<>();

    public static void register(Class<? extends ServiceComponent<?>> clazz, ServiceComponent<?> ins) {
        registry.put(clazz, ins);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ServiceComponent<?>> T get(Class<T> clazz) {
        return (T)registry.get(clazz);
    }
}
