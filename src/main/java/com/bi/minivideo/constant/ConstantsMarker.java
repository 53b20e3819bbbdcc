/*
 * Empty interface in the constants package that declares no members.
 */
package com.bi.minivideo.constant;

public interface ConstantsMarker {
}
