/*
 * Empty public class with no fields, methods or explicit constructor.
 */
package com.bytedance.bdtracker;

public class ReservedHolder {
}
