/*
 * Internal class with no members apart from an empty companion object.
 */
package com.bytedance.bdtracker

internal class AppConfigHolder {

    companion object
}
