/*
 * Plain mutable holder for an overlay's offsets, scales and rotation.
 */
package com.yy.flowimage.data;

public class OverlayInfo {
    public float xOffset;
    public float yOffset;
    public float xScale;
    public float yScale;
    public float rotate;
}
