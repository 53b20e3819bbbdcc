/*
 * Enlarges a view's tappable area by giving its parent a TouchDelegate whose rectangle is the
 * view's hit rectangle, grown on each side by the amount DensityUtils2.dpToPx returns for that
 * argument. Does nothing for a null view or for one without a parent.
 */
package com.duowan.bi.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class TouchAreaExpander {
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        if (view == null) {
            return;
        }

        final View parentView = (View) view.getParent();
        if (parentView != null) {
            // Posted so the hit rectangle is read on a later pass of the parent's message queue
            // rather than immediately. A parent holds a single TouchDelegate, so each call
            // replaces any delegate set earlier on the same parent.
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    Rect hitRect = new Rect();
                    view.getHitRect(hitRect);
                    hitRect.top -= DensityUtils2.dpToPx(top);
                    hitRect.left -= DensityUtils2.dpToPx(left);
                    hitRect.right += DensityUtils2.dpToPx(right);
                    hitRect.bottom += DensityUtils2.dpToPx(bottom);
                    parentView.setTouchDelegate(new TouchDelegate(hitRect, view));
                }
            });
        }
    }
}
