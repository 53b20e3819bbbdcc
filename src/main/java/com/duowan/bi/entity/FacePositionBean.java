/*
 * Holds one face slot of a template: corner coordinates, angle, layer and color.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class FacePositionBean implements Serializable {
    public String color;
    public int leftTopX;
    public int leftTopY;
    public int rightBottomX;
    public int rightBottomY;
    public int angle;
    public int layer;

    /**
     * Copies all seven fields, so the copy can change without affecting fp.
     */
    public FacePositionBean(FacePositionBean fp) {
        leftTopX = fp.leftTopX;
        leftTopY = fp.leftTopY;
        rightBottomX = fp.rightBottomX;
        rightBottomY = fp.rightBottomY;
        angle = fp.angle;
        layer = fp.layer;
        color = fp.color;
    }

    public FacePositionBean() {
    }
}
