/*
 * Empty final class with no fields, methods or declared constructors.
 */
package com.bytedance.bdtracker;

public final class PlaceholderHolder3 {
}
