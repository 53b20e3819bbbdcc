/*
 * Final, empty subclass of CompatCallbacks.Callback that adds no members.
 */
package com.bytedance.bdtracker;

final class CompatCallbackBase extends CompatCallbacks.Callback {
}
