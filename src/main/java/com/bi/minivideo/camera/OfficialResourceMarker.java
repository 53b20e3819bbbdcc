/*
 * Empty interface with no members; implementing it adds no behaviour.
 */
package com.bi.minivideo.camera;

public interface OfficialResourceMarker {
}
