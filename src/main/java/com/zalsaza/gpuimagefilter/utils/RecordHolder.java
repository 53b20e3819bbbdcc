/*
 * Holds plain record types with public fields.
 */
package com.zalsaza.gpuimagefilter.utils;

/**
 * Records of changes to the filter cache.
 */
public class RecordHolder {

    /** One change: its cache time, session, filter and what was done ("add", "update", "remove", "clear"). */
    public static class CacheRecord {
        public long time;
        public int sessionId;
        /**
         * -1 when a whole session was cleared.
         */
        public int filterId;
        /**
         * FilterCache also writes "refresh", from setParameter when needRefresh is set.
         */
        public String action;

        public CacheRecord(long time, int sessionId, int filterId, String action) {
            this.time = time;
            this.sessionId = sessionId;
            this.filterId = filterId;
            this.action = action;
        }
    }
}
