/*
 * An empty final class with no members, state or behaviour of its own.
 */
package com.yy.bi.videocropper;

public final class VideoCropperHolder {
}
