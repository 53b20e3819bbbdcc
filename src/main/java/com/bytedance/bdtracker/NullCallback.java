/*
 * Implements Callback with an empty body and adds no members of its own.
 */
package com.bytedance.bdtracker;

public final class NullCallback implements Callback {
}
