/*
 * Implements Marker without adding any members of its own.
 */
package com.bytedance.bdtracker;

public class PlainImplementation implements Marker {
}
