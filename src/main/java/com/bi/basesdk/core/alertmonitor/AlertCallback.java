/*
 * Declares an interface with no methods.
 */
package com.bi.basesdk.core.alertmonitor;

public interface AlertCallback {
}
