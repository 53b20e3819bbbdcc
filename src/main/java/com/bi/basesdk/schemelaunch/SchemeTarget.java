/*
 * Declares an empty interface with no methods, usable only as a marker type.
 */
package com.bi.basesdk.schemelaunch;

public interface SchemeTarget {


}
