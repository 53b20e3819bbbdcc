/*
 * Final class with no members, so it cannot be subclassed.
 */
package com.bi.minivideo.utils;

public final class ShortVideoUnit {
}
