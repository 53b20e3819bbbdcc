/*
 * A row-wrapping layout. onMeasure places children left to right, starts a new row when the
 * running width reaches the available width, and stores each child's rectangle in childBoundsMap.
 * onLayout only applies those stored rectangles. Children are measured with unspecified specs, so
 * each takes its own preferred size, and the layout's height is the bottom of the last child.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.utils.DensityUtils;

import java.util.Hashtable;

public class AutoNextLineLinearLayout extends LinearLayout {
    private Context context;

    public AutoNextLineLinearLayout(Context context) {
        this(context, null);
    }

    public AutoNextLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
    }

    public AutoNextLineLinearLayout(Context context, int defStyleAttr, int defStyleRes) {
        super(context);
        this.context = context;
        readAttributes(context, null);
    }

    /**
     * onMeasure writes this map, keyed by child view, and onLayout reads it; a child with no entry
     * is not laid out.
     */
    private Hashtable<View, ChildBounds> childBoundsMap = new Hashtable<>();

    /**
     * Both spacings are in dp and are converted with dip2px each time they are used.
     */
    private int lineSpacing = 0;
    private int itemSpacing = 10;

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoNextLineLinearLayout);
        // Attributes are read by index, with 1 as line spacing and 0 as item spacing; each default
        // stays when its attribute is absent.
        lineSpacing = ta.getInt(1, lineSpacing);
        itemSpacing = ta.getInt(0, itemSpacing);
        ta.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            ChildBounds childBounds = childBoundsMap.get(child);
            if (childBounds != null) {
                child.layout(childBounds.left, childBounds.top, childBounds.right, childBounds.bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int x = 0;//测量x坐标位置，用于测量宽度的时候做判断，如果小于宽带一直加，大于则换行
        int xl = 0;//当前行第一个子view的下标
        // The first row's top is a fixed 10 dp.
        int y = DensityUtils.dip2px(context, 10);//测量布局位置的上面y坐标
        int lastTop = 0;//上一个子view的上面y坐标，换行时用到
        int bottom = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(0, 0);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // x includes the current child plus item spacing; for example, with width 300, 100 px
            // children and 10 px spacing, x runs 110, 220, 330, so the third child wraps and x
            // restarts at 100.
            x = x + width + DensityUtils.dip2px(context, itemSpacing);
            // This is the child's left position within the current row, computed from its index
            // counted from the row's first child xl.
            int left = computeChildLeft(i - xl, i);
            int right = child.getMeasuredWidth() + left;
            int top;
            if (x >= measureWidth) {
                xl = i;
                // A new row's top is the previous top plus the wrapping child's own height and
                // line spacing.
                top = lastTop + height + DensityUtils.dip2px(context, lineSpacing);
                left = 0;
                x = width;//换行的话，x从当前子view的宽度算起
                right = child.getMeasuredWidth() + 0;
            } else {
                top = y;
            }
            bottom = top + child.getMeasuredHeight();
            y = top;
            lastTop = top;
            childBoundsMap.put(child, new ChildBounds(left, top, right, bottom));
        }
        // The measured height is the last child's bottom, or 0 when there are no children.
        setMeasuredDimension(measureWidth, bottom);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0);
    }

    /**
     * The left of the k-th child in a row is the left padding plus, for each earlier child in the
     * row, its width and a fixed 10 dp. For example, at 30 px per 10 dp with 100 px children,
     * index 2 is at 0 + 130 + 130 = 260. The recursion does k steps per call.
     */
    public int computeChildLeft(int currentStrLen, int childIndex) {
        int currentLineLeft;//一行之中的X坐标
        if (currentStrLen > 0) {//一行之中可画多个
            currentLineLeft = computeChildLeft(currentStrLen - 1, childIndex - 1) + getChildAt(childIndex - 1).getMeasuredWidth() + DensityUtils.dip2px(context, 10);
        } else {//只可画一个，这时X坐标就是最左边，一个紧挨着
            currentLineLeft = getPaddingLeft();
        }
        return currentLineLeft;
    }

    private class ChildBounds {
        int left;
        int top;
        int right;
        int bottom;

        ChildBounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
