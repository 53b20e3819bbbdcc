/*
 * Single-method hook for inspecting or changing a request before it runs.
 */
package com.yy.mobile.http;

/**
 * Sees every request before it is run (e.g. to add headers); false stops the request.
 */
public interface RequestIntercepter {
    boolean onIntercept(Request request);
}
