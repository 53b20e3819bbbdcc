/*
 * Declares a class with no fields or methods.
 */
package com.bi.basesdk.core.alertmonitor;

public class AlertUtils {
}
