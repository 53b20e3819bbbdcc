/*
 * Declares an empty export callback interface with no methods.
 */
package com.bi.basesdk;

public interface ExportCallback {

}
