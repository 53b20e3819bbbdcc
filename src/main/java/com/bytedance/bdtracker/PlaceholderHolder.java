/*
 * An empty final class that declares no fields or methods.
 */
package com.bytedance.bdtracker;

public final class PlaceholderHolder {
}
