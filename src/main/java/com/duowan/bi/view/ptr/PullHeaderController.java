/*
 * Holds the touch state shared by ListTouchListener and HeaderPaddingListener, and shows or hides
 * a header view with slide animations. The constructor sets only the context and header. ptrFrame,
 * listView and scrollThreshold are package fields that must be assigned before the touch listener
 * runs. The header's visibility itself changes only when an animation ends.
 */
package com.duowan.bi.view.ptr;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.duowan.bi.R;
import com.duowan.biger.BiBaseListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PullHeaderController {
    private Context context;

    PtrFrameLayout ptrFrame;
    BiBaseListView listView;

    int touchDownY = -9999, touchMoveY = -9999; // 触摸起始、移动时在屏幕的 Y 坐标，-9999 表示未记录
    int startScrollY; // 触摸开始时，列表的滚动距离
    int scrollThreshold; // 列表滚动超过该距离才隐藏头部，同时用作顶部内边距

    private View headerView;

    PullHeaderController(Context context, View headerView) {
        this.context = context;
        this.headerView = headerView;
    }

    /**
     * Starts an animation only when the request differs from the current visibility. Because a
     * hide sets INVISIBLE only at the end of its animation, another hide request during that
     * animation still sees VISIBLE and starts it again.
     */
    void updateVisibility(boolean visible) {
        int vis = getVisibility();
        if (visible && vis != View.VISIBLE) {
            animateToVisibility(View.VISIBLE);
        } else if (!visible && vis == View.VISIBLE) {
            animateToVisibility(View.INVISIBLE);
        }
    }


    private int getVisibility() {
        return headerView.getVisibility();
    }

    private void animateToVisibility(int visibility) {
        if (headerView.getVisibility() != visibility) {
            if(visibility != View.VISIBLE) {
                Animation reverse = AnimationUtils.loadAnimation(headerView.getContext(), R.anim.exit_to_self_top);
                reverse.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // INVISIBLE rather than GONE, so the header keeps its layout space.
                        headerView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                headerView.startAnimation(reverse);
            } else {
                Animation animation1 = AnimationUtils.loadAnimation(headerView.getContext(), R.anim.enter_from_self_top);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        headerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                headerView.startAnimation(animation1);
            }

        }
    }
}
