package com.yy.mobile.file;

import android.content.Context;
import android.os.Handler;

import com.yy.mobile.http.ByteArrayPool;

/**
 * Queue of file requests served by background dispatchers, with results delivered on a handler.
 */
public interface FileProcessor {
    /**
     * Adds a FileRequest to the dispatch queue.
     *
     * @param request The request to service
     * @return The passed-in request
     */
    public FileRequest add(FileRequest request);

    /**
     * Cancels all requests that apply to the given filter.
     *
     * @param filter The filtering function to use for cancellation
     */
    public void cancelAll(FileRequestFilter filter);

    /**
     * Called from {@link FileRequest#finish(String)}, indicating that processing of the given request has finished.
     */
    public void finish(final FileRequest request);


    /**
     * get byte array pool for building inputStream.
     */
    public ByteArrayPool getByteArrayPool();

    /**
     * The Context given at construction.
     */
    public Context getContext();

    /**
     * Get the handler. all of the files processed by this dispatcher will finish on which handler.
     */
    public Handler getHandler();

    /**
     * set custom handler could cause memory leak.
     */
    public void setHandler(Handler handler);

    /**
     * Starts the dispatcher threads.
     */
    public void start();

    /**
     * Asks the dispatcher threads to quit. Queued requests stay in the queue.
     */
    public void stop();

    /**
     * A simple predicate or filter interface for Requests, for use with
     * {@link FileProcessor#cancelAll(FileRequestFilter)}.
     */
    public interface FileRequestFilter {
        public boolean apply(FileRequest<?> request);
    }

    /**
     * Cancels all requests in this queue for which the given tag matches the request tag(request.getTag()).
     *
     * @param tag The tag responsed by user to mark a request.
     *
     */
    public void cancelAll(final Object tag);
}
