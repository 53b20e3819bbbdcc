/*
 * Implements Extension and declares nothing of its own.
 */
package com.bytedance.bdtracker;

public final class EmptyExtension implements Extension {
}
