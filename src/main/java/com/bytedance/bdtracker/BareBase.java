/*
 * Empty public class with no fields, constructors or methods.
 */
package com.bytedance.bdtracker;

public class BareBase {
}
