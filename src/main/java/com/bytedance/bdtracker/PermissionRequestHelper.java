/*
 * Final class with a package-private constructor, implementing tv.athena.util.permissions.helper.b
 * with no members.
 */
package com.bytedance.bdtracker;

public final class PermissionRequestHelper implements tv.athena.util.permissions.helper.b {

    PermissionRequestHelper() {
    }
}
