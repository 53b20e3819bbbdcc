/*
 * Two-call interface whose getGuid() depends on init() having run first.
 */
package com.yy.mobile.guid;

/**
 * The device's guid: init() loads (or makes) it, getGuid() returns it.
 */
public interface IGuid {
    void init();

    String getGuid();
}
