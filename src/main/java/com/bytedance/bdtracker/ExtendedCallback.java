/*
 * Subinterface of Callback3 that declares no members of its own.
 */
package com.bytedance.bdtracker;

public interface ExtendedCallback extends Callback3 {
}
