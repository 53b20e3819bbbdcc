/*
 * Marker event type with no fields, carrying nothing but its type.
 */
package com.bytedance.bdtracker;

public final class EmptyEvent implements Marker {

}
