/*
 * Writes a count and then the elements through a Pack, so UnmarshalContainer can read them back by
 * taking the count first.
 */
package com.yy.mobile.yyprotocol.core;

import java.util.Collection;
import java.util.Map;

/**
 * Writes collections and maps: a Uint32 element count, then the elements (keys before values).
 */
public final class MarshalContainer {

    private MarshalContainer() {
    }

    public static void marshalColUint32(Pack pack, Collection<Uint32> values) {
        // A null collection is written as count 0, the same bytes as an empty one; elements must
        // be non-null because Pack.push reads their value.
        pack.push(new Uint32(values == null ? 0 : values.size()));
        if (values != null) {
            for (Uint32 v : values) {
                pack.push(v);
            }
        }
    }

    public static void marshalColUint64(Pack pack, Collection<Uint64> values) {
        pack.push(new Uint32(values == null ? 0 : values.size()));
        if (values != null) {
            for (Uint64 v : values) {
                pack.push(v);
            }
        }
    }

    public static void marshalMapStringString(Pack pack, Map<String, String> map) {
        pack.push(new Uint32(map == null ? 0 : map.size()));
        if (map != null) {
            // Entries go out in the map's iteration order, each as key then value; a one-entry map
            // from a to b gives 01 00 00 00, then 01 00 'a', then 01 00 'b'.
            for (Map.Entry<String, String> e : map.entrySet()) {
                pack.push(e.getKey());
                pack.push(e.getValue());
            }
        }
    }

    public static void marshalMapUint64Uint32(Pack pack, Map<Uint64, Uint32> map) {
        pack.push(new Uint32(map == null ? 0 : map.size()));
        if (map != null) {
            for (Map.Entry<Uint64, Uint32> e : map.entrySet()) {
                pack.push(e.getKey());
                pack.push(e.getValue());
            }
        }
    }
}
