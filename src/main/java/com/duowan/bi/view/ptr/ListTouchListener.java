/*
 * Watches raw touch moves on the list and updates the header through the shared
 * PullHeaderController: a downward drag shows it, and an upward drag hides it once the list has
 * scrolled past scrollThreshold. A gesture's start is recorded on its first MOVE and cleared on
 * UP, with -9999 in the controller fields marking "not recorded".
 */
package com.duowan.bi.view.ptr;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {

    PullHeaderController controller;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // The first MOVE of a gesture only records the start point, because the switch
                // ignores DOWN. Direction is judged from later moves, so deltaY is measured from
                // the first move's position.
                if(controller.touchDownY == -9999) {
                    // init
                    controller.touchDownY = (int) event.getRawY();
                    controller.startScrollY = controller.listView.getCurrScrollY();
                } else {
                    controller.touchMoveY = (int) event.getRawY();
                    int deltaY = controller.touchMoveY - controller.touchDownY;

                    Log.i("ListView", "deltaY " + deltaY + "  mStartScrollY " + controller.startScrollY);
                    
                    if (deltaY > 0) {
                        // 向下拉，显示头部
                        controller.updateVisibility(true);
                    } else if (controller.listView.getCurrScrollY() > controller.scrollThreshold) {
                        // 向上滑，隐藏头部
                        controller.updateVisibility(false);
                    }
                    
                    // On an upward drag, once the list has no top padding, the padding moves from
                    // the frame onto the list so the content keeps its offset;
                    // HeaderPaddingListener moves it back on reset.
                    if(deltaY < 0) {
                        if(controller.listView.getPaddingTop() <= 0) {
                            controller.ptrFrame.setPadding(0,0,0,0);
                            controller.listView.setPadding(0,controller.scrollThreshold, 0, 0);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // 按滑动方向更新头部，并重置记录的值
                int deltaY = (int) (event.getRawY() - controller.touchDownY);
                if(controller.touchDownY == -9999) {
                    // No MOVE was recorded, so there is no direction to follow.
                } else if(deltaY <= 0) {
                    controller.updateVisibility(false);
                } else {
                    controller.updateVisibility(true);
                }

                // Reset so the next gesture's first MOVE records a fresh start point.
                controller.touchDownY = -9999;
                controller.touchMoveY = -9999;
                break;
            }
            default:
                break;
        }

        // Returning false leaves the event unconsumed so the list still scrolls normally.
        return false;
    }

}
