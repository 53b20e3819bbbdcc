/*
 * Final class implementing Callback2 that declares no members of its own.
 */
package com.bytedance.bdtracker;

public final class DefaultConfigProvider implements Callback2 {
}
