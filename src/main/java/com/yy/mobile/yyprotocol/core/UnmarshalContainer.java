/*
 * Reads a Uint32 count and then that many elements or key-value pairs from an Unpack into a
 * caller-supplied collection or map, adding to it without clearing it first.
 */
package com.yy.mobile.yyprotocol.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads what MarshalContainer wrote into the given collection or map.
 */
public final class UnmarshalContainer {

    private UnmarshalContainer() {
    }

    private static int count(Unpack unpack) {
        return unpack.popUint32().intValue();
    }

    public static void unmarshalColUint64(Unpack unpack, Collection<Uint64> out) {
        for (int i = count(unpack); i > 0; i--) {
            // Input that is cut short throws IndexOutOfBoundsException from Unpack, leaving out
            // holding the elements read so far.
            out.add(unpack.popUint64());
        }
    }

    public static void unmarshalMapStringString(Unpack unpack, Map<String, String> out) {
        for (int i = count(unpack); i > 0; i--) {
            // The key is read into a local first, which makes the key-then-value order in the
            // bytes explicit; a repeated key keeps its last value.
            String key = unpack.popString();
            out.put(key, unpack.popString());
        }
    }

    public static void unmarshalColMapStringString(Unpack unpack, Collection<Map<String, String>> out) {
        // The outer count comes first, then each map with its own count: 01 00 00 00 followed by
        // 00 00 00 00 gives one empty map.
        for (int i = count(unpack); i > 0; i--) {
            Map<String, String> map = new HashMap<>();
            unmarshalMapStringString(unpack, map);
            out.add(map);
        }
    }

    public static void unmarshalMapUint64Uint32(Unpack unpack, Map<Uint64, Uint32> out) {
        for (int i = count(unpack); i > 0; i--) {
            Uint64 key = unpack.popUint64();
            out.put(key, unpack.popUint32());
        }
    }

    public static void unmarshalMapUint32String(Unpack unpack, Map<Uint32, String> out) {
        for (int i = count(unpack); i > 0; i--) {
            Uint32 key = unpack.popUint32();
            out.put(key, unpack.popString());
        }
    }
}
