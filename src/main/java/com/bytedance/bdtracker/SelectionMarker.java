/*
 * Declares no methods, so implementing it adds no behavior.
 */
package com.bytedance.bdtracker;

public interface SelectionMarker {

}
