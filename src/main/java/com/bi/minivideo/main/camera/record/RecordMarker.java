/*
 * Empty interface that declares no methods.
 */
package com.bi.minivideo.main.camera.record;

public interface RecordMarker {
}
