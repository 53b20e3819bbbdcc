/*
 * ListView that lets its parent intercept a vertical drag only once the list can go no further
 * that way. ACTION_DOWN blocks the parent; each ACTION_MOVE then picks isAtTop for a downward drag
 * or isAtBottom for an upward one, and super still handles every event.
 */
package com.dralavo.widget.vertical;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class VerticalListView extends ListView implements VerticalScrollable {
    private float lastX;
    private float lastY;

    public VerticalListView(Context context) {
        this(context, null);
    }

    public VerticalListView(final Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public VerticalListView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * First visible position plus child count gives one past the last shown index. For example, 40
     * items with first visible 32 and 8 children gives 40, so the end is reached once the last
     * child also ends above the bottom padding. An empty list reports false.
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
     * True only when position 0 is shown with its top at or below the top padding; an empty list
     * reports false.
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
                // Example: a down at y=500 followed by a move to y=540 with x shifted by 10 counts
                // as a downward vertical drag. The parent may then intercept only if isAtTop
                // holds.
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
