/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.bi.minivideo.ofdebug;

public final class OfDebugListener {
}
