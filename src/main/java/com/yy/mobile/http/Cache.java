/*
 * Storage contract used by BaseRequest: get before fetching, put after a successful parse that
 * produced an entry. Entry carries two deadlines in milliseconds, compared with
 * System.currentTimeMillis.
 */
package com.yy.mobile.http;

import java.util.Collections;
import java.util.Map;

/**
 * A store of responses by cache key.
 */
public interface Cache {

    /** Returns the entry for the key, or null when there is none. */
    Entry get(String key);

    void put(String key, Entry entry);

    /** Makes the cache ready (reads what is on disk); may take a while. */
    void initialize();

    /** Marks the entry stale (so it is fetched again); with fullExpire it is also unusable. */
    void invalidate(String key, boolean fullExpire);

    void remove(String key);

    void clean();

    /** Brings the cache under its size limit. */
    void shrink();

    /** A cached response and when it stops being fresh. */
    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        /** Until this time (ms) the entry may be used at all. */
        public long ttl;
        /** Until this time (ms) the entry is used without asking the server again. */
        public long softTtl;
        /**
         * Defaults to an immutable empty map so readers need no null check.
         */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        /**
         * Past ttl, BaseRequest stops delivering the entry but still sends its etag.
         */
        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        /**
         * E.g. softTtl one minute ahead and ttl one day ahead: for the first minute the cache
         * answers alone; after that it answers as intermediate while a fetch runs.
         */
        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }
}
