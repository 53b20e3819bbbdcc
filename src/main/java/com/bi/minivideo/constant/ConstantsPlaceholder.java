/*
 * Empty class in the constants package with no fields or methods.
 */
package com.bi.minivideo.constant;

public class ConstantsPlaceholder {
}
