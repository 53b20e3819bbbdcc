/*
 * Interface for a host that moves a header/content pair by an integer offset within min/max
 * limits. It also accepts bounds and size, forwards touch events, can be locked, and reports
 * visibility and animation state. createUpdateListener gives an animator listener aimed at a
 * target offset. Use is restricted to the library group and subclasses.
 */
package com.bytedance.bdtracker;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
public interface ScrollableHost {


    int getOffset();


    void setOffset(int offset);


    void setLimits(int minY, int maxY);

    void setBounds(int left, int top, int right, int bottom);


    void setSize(int width, int height);


    int getSize();


    void attachViews(TabInfo tab, View header, View content);


    void onTouch(MotionEvent event);


    void setCallback(ViewPredicate callback);


    void setLocked(boolean locked);


    void setSelection(int i);


    void reset();


    boolean isVisible();


    boolean isAnimating();


    View getContentView();


    View getView();


    ViewGroup.LayoutParams createLayoutParams();


    ValueAnimator.AnimatorUpdateListener createUpdateListener(int targetOffset);
}
