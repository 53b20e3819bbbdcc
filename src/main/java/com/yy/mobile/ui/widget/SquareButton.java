/*
 * A Button that can force itself square, sized by the height or by the width it is offered, with
 * an optional pixel cap read from XML attributes.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.yy.mobile.framework.R;

public class SquareButton extends Button {

    public SquareButton(Context context) {
        super(context);
    }

    /**
     * Set only by handleAttr, so the one-argument constructor leaves both false and the button is
     * measured as a plain rectangle.
     */
    private boolean isWidth = false;
    private boolean isHeight = false;

    /**
     * Upper bound in pixels for the square side; the default of 0 means no cap.
     */
    private int maxSide;

    private void handleAttr(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareButton);
        isWidth = a.getBoolean(R.styleable.SquareButton_squareForWidth, false);
        isHeight = a.getBoolean(R.styleable.SquareButton_squareForHeight, false);
        maxSide = a.getDimensionPixelSize(R.styleable.SquareButton_maxSide, 0);
        if (isHeight && isWidth) {
            throw new IllegalArgumentException("squareForWidth and SquareButton_squareForHeight cannot be true at the sme widget!");
        }
        a.recycle();
    }

    public SquareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleAttr(context, attrs);

    }

    public SquareButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handleAttr(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so Button does its own measuring, but its result is then replaced by
        // the raw spec sizes, whatever the spec mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        if (isHeight) {
            // Example: a 120px height spec with maxSide 96 gives a 96 by 96 button; with maxSide 0
            // it stays 120 by 120.
            if (heightSize > maxSide && maxSide > 0) {
                heightSize = maxSide;
            }
            setMeasuredDimension(heightSize, heightSize);
        } else if (isWidth) {
            if (widthSize > maxSide && maxSide > 0) {
                widthSize = maxSide;
            }
            setMeasuredDimension(widthSize, widthSize);
        } else {
            setMeasuredDimension(widthSize, heightSize);
        }
    }

}
