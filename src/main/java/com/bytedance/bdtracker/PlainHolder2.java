/*
 * Empty public class with no declared fields, constructors or methods.
 */
package com.bytedance.bdtracker;

public class PlainHolder2 {}
