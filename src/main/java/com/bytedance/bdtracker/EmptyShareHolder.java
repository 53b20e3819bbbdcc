/*
 * Final class with no fields or methods.
 */
package com.bytedance.bdtracker;

public final class EmptyShareHolder {
}
