/*
 * Marker interface that extends DataOutput and adds no methods.
 */
package com.bytedance.bdtracker;

import java.io.DataOutput;

public interface StreamMarker extends DataOutput {}
