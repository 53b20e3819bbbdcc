/*
 * Final class with no members; it cannot be subclassed and holds no state.
 */
package com.bytedance.bdtracker;

public final class UtilsHolder {
}
