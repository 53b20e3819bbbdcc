/*
 * Final class with no members, used only as a type.
 */
package com.bytedance.bdtracker;

public final class UtilityHolder {
}
