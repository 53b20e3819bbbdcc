/*
 * Declares an empty final class with no fields or methods.
 */
package com.yy.flowimagesdk;

public final class FlowImageSdk {
}
