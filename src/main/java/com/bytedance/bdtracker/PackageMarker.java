/*
 * Empty package-private final class with no members.
 */
package com.bytedance.bdtracker;

final class PackageMarker {}
