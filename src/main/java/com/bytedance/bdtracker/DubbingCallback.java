/*
 * Empty public interface with no methods declared.
 */
package com.bytedance.bdtracker;

public interface DubbingCallback {
}
