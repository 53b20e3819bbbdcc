/*
 * Page callback contract with one method receiving a FrameworkEvent.
 */
package com.yy.framework.basic;

public interface PageCallback {

    void onEvent(FrameworkEvent event);
}
