package com.yy.bimodule.resourceselector.resource;

import com.bytedance.bdtracker.Marker;

/**
 * Empty marker type implementing Marker; it adds no behaviour of its own.
 */
public class ResourceSelectorMarker implements Marker {
}
