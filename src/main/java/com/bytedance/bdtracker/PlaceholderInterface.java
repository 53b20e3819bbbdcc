/*
 * Declares an empty interface in this package, with no methods or constants.
 */
package com.bytedance.bdtracker;

public interface PlaceholderInterface {
}
