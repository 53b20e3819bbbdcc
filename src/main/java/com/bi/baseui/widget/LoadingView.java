/*
 * Marker interface with no methods, implemented by LoadingDialog2.
 */
package com.bi.baseui.widget;

public interface LoadingView {
}
