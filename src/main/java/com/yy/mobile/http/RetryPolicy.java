/*
 * Timeout and retry state of one request; DefaultRetryPolicy grows the timeout on each retry() and
 * throws after its maximum.
 */
package com.yy.mobile.http;

/**
 * How long a request waits and how often it is tried again.
 */
public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Prepares the next try, or throws the error when no try is left. */
    void retry(RequestError error) throws RequestError;
}
