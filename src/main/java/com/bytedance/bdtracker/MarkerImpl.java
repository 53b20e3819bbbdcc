/*
 * Implements Markable with no members of its own, adding no state or behavior.
 */
package com.bytedance.bdtracker;

public class MarkerImpl implements Markable {
}
