/*
 * Final class with no members, holding no state and offering no methods.
 */
package com.bytedance.bdtracker;

public final class PlaceholderUtil {
}
