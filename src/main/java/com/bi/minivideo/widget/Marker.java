/*
 * Empty interface declaring no methods; implementing it adds only a type.
 */
package com.bi.minivideo.widget;

public interface Marker {
}
