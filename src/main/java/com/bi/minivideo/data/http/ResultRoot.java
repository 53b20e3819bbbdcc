package com.bi.minivideo.data.http;

/**
 * Outer envelope of the iSoda report responses; the code reads nothing from it, only its payload
 * type names what the server sends.
 *
 * @param <T> the payload
 */
public class ResultRoot<T> {
}
