/*
 * Empty interface that declares no methods and carries no behavior.
 */
package com.bi.minivideo.widget.refreshlayout;

public interface RefreshMarker {
}
