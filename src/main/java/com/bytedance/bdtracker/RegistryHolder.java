/*
 * Class declaring only a private constructor, so no other class can create it.
 */
package com.bytedance.bdtracker;

import java.util.concurrent.ConcurrentHashMap;

public class RegistryHolder {

    private RegistryHolder() {
        new ConcurrentHashMap<>();
    }
}
