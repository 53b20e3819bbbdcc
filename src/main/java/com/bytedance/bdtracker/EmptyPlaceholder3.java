/*
 * Public class with no fields or methods beyond its default constructor.
 */
package com.bytedance.bdtracker;

public class EmptyPlaceholder3 {


}
