package com.yy.bimodule.resourceselector.resource;

import com.bytedance.bdtracker.me1;

/**
 * Empty marker type implementing me1; it adds no behaviour of its own.
 */
public class ResourceSelectorMarker implements me1 {
}
