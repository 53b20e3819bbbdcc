/*
 * GridView that decides, on each touch move, whether its parent may take over the gesture. A down
 * event always blocks parent interception. A mostly vertical move then frees the parent only when
 * the drag pushes past an edge the grid already sits at, judged by isAtTop and isAtBottom.
 */
package com.dralavo.widget.vertical;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.Scroller;

public class VerticalGridView extends GridView implements VerticalScrollable {
    private float lastX;
    private float lastY;

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(final Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public VerticalGridView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Scroller(context);
    }
    /**
     * Returns false when there are no attached children. Otherwise first visible position plus
     * child count is one past the last visible index. With 20 items, first visible 15 and 5
     * children that sum is 20, which reaches the count, so the grid counts as at the bottom once
     * the last child's bottom also lies within the bottom padding.
     */
    public boolean isAtBottom(){
        final int childCount=getChildCount();
        if (childCount<=0){
            return false;
        }
        boolean isBottom=false;
        final int contentItemCount=getCount();
        final int lastVisibleItemPos =getFirstVisiblePosition()+childCount;
        final int lastItemViewBottom=getChildAt(childCount-1).getBottom();
        if (lastVisibleItemPos>=contentItemCount
                &&lastItemViewBottom<=getHeight()-getListPaddingBottom()){
            isBottom=true;
        }
        return isBottom;
    }
    /**
     * Also false with no children. It is true only when item 0 is showing and its top has not
     * moved above the top padding.
     */
    public boolean isAtTop(){
        final int childCount=getChildCount();
        if (childCount<=0){
            return false;
        }
        boolean isTop=false;
        final int firstItemViewTop=getChildAt(0).getTop();
        if (getFirstVisiblePosition()==0
                &&firstItemViewTop>=getListPaddingTop()){
            isTop=true;
        }
        return isTop;
    }
    @SuppressLint("ClickableViewAccessibility")


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action=event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:{
                float x=event.getX();
                float y=event.getY();

                lastX = x;
                lastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                boolean allow=true;

                float x=event.getX();
                float y=event.getY();
                // Deltas are measured from the down point, because lastX and lastY change only on
                // ACTION_DOWN. A move whose vertical distance does not exceed the horizontal one
                // leaves allow true, so the parent may intercept sideways drags.
                float deltX=x-lastX;
                float deltY=y-lastY;
                if (Math.abs(deltY) > Math.abs(deltX)) {
                    if (deltY > 0) {
                        allow=isAtTop();
                    } else {
                        allow= isAtBottom();
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(!allow);
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
