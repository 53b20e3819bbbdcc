/*
 * Empty class with no fields, methods or declared constructors.
 */
package com.bytedance.bdtracker;

public class EmptyStubA {

}
