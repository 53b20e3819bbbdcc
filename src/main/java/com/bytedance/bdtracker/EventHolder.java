/*
 * Empty class with no fields or methods.
 */
package com.bytedance.bdtracker;

public class EventHolder {
}
