/*
 * An empty final holder class with no members.
 */
package com.yy.flowimage;

public final class FlowImageUtils {
}
