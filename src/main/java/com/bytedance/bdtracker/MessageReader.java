package com.bytedance.bdtracker;

import java.io.IOException;

import okhttp3.Response;

/**
 * Reads messages from a connection one at a time for ReaderLoop.
 */
public interface MessageReader {
    /** Reads the next message; false once there is nothing more to read. */
    boolean readNext() throws IOException;

    /** The connection failed while reading; response is the one at hand, or null. */
    void onReadFailure(Exception e, Response response);
}
