/*
 * Stand-in for the bubbleview library (com.cpiz.android.bubbleview), which can't be had here:
 * the style of a bubble view, with the side its arrow points to.
 */
package com.cpiz.android.bubbleview;

public interface BubbleStyle {

    enum ArrowDirection {
        None, Auto, Left, Up, Right, Down
    }

    void setArrowDirection(ArrowDirection direction);

    ArrowDirection getArrowDirection();

    void setCornerRadius(float radius);

    void setArrowWidth(float width);

    void setArrowHeight(float height);
}
