/*
 * Serializable text box placed on an image, given by its top-left and bottom-right corners, an
 * angle, colors and the text. An instance is either copied from another box or built from a
 * FacePositionBean's box.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class TextPositionBean implements Serializable {

    public int leftTopX;//左上x
    public int leftTopY;//左上y
    public int rightBottomX;//右下x
    public int rightBottomY;//右下y
    public int angle;//角度
    public String color;//新增字体颜色
    public String text; //文字
    public String bgColor; //文字背景颜色

    public TextPositionBean(){}

    /**
     * Copies the corners, angle, color and text; bgColor is not copied and stays null. bean must
     * be non-null.
     */
    public TextPositionBean(TextPositionBean bean) {
        this.leftTopX = bean.leftTopX;
        this.leftTopY = bean.leftTopY;
        this.rightBottomX = bean.rightBottomX;
        this.rightBottomY = bean.rightBottomY;
        this.angle = bean.angle;
        this.color = bean.color;
        this.text = bean.text;
    }

    /**
     * Takes the corners and angle from the face box and attaches the given text. The background is
     * fixed to white (#ffffff) and color stays null.
     */
    public TextPositionBean(FacePositionBean bean, String text) {
        this.leftTopX = bean.leftTopX;
        this.leftTopY = bean.leftTopY;
        this.rightBottomX = bean.rightBottomX;
        this.rightBottomY = bean.rightBottomY;
        this.angle = bean.angle;
        this.text = text;
        this.bgColor = "#ffffff";
    }
}
