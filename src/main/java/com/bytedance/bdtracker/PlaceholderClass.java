/*
 * Empty class with no fields, constructors or methods of its own.
 */
package com.bytedance.bdtracker;

public class PlaceholderClass {
}
