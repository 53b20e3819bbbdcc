/*
 * Converts a response of type T into R and may throw any Exception.
 */
package com.yy.mobile.http;

/**
 * Turns a raw response (e.g. the body text) into the caller's type.
 */
public interface ResponseParser<T, R> {
    R parse(T response) throws Exception;
}
