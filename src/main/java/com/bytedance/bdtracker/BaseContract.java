/*
 * Empty interface that declares no methods of its own.
 */
package com.bytedance.bdtracker;

public interface BaseContract {
}
