/*
 * Shared MLog tag for the GUID classes' log output.
 */
package com.yy.mobile.guid;

public interface GuidLogTag {
    public static final String TAG = "GUID_LOG";
}
