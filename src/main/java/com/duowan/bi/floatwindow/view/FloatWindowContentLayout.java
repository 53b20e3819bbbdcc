/*
 * A LinearLayout that adds no behavior beyond the constructor used for XML inflation.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FloatWindowContentLayout extends LinearLayout {
    public FloatWindowContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
