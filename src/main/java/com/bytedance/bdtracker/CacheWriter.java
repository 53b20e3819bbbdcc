package com.bytedance.bdtracker;

import java.io.IOException;

import okio.v;

public interface CacheWriter  {

    /**
     * Returns an okio source and may fail with IOException.
     */
    v openSource() throws IOException;

    void abort();
}
