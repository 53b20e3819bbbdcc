/*
 * Empty marker interface with no members for implementers to provide.
 */
package com.duowan.bi.tool;

public interface ToolMarkerOne {

}
