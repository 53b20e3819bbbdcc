/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package com.bi.basesdk;

public final class ExportObserver {

}
