/*
 * Final, empty implementation of Callback2 with no members of its own.
 */
package com.bytedance.bdtracker;

public final class MarkerImpl3 implements Callback2 {
}
