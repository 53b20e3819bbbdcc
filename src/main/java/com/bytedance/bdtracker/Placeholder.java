/*
 * Empty class with no fields, methods or constructors declared.
 */
package com.bytedance.bdtracker;

public class Placeholder {
}
