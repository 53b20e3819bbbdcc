/*
 * Cache write handle: openSource yields an Okio Sink, abort cancels the write.
 */
package com.bytedance.bdtracker;

import java.io.IOException;

import okio.Sink;

public interface CacheWriter  {

    Sink openSource() throws IOException;

    void abort();
}
