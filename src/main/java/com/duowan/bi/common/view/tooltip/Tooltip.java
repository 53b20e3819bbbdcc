/*
 * Shows a pop-up window beside an anchor view, built by the nested Builder and shown with show().
 * show() wraps the content view and an optional arrow image in a vertical LinearLayout, puts that
 * container in a new PopupWindow, measures it, and places it centred horizontally on the anchor,
 * just above or just below it. Each show() creates a fresh PopupWindow held in popupWindow, which
 * isShowing() and dismiss() then act on. Any dismissal, whether from an inside tap, an outside
 * touch or dismiss(), reaches the builder's listener through the window's own dismiss callback.
 */
package com.duowan.bi.common.view.tooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A small pop-up next to an anchor view: the content view with an optional arrow pointing at the
 * anchor, above it (Gravity.TOP) or below it (Gravity.BOTTOM), moved by the x/y offsets. It can
 * close on touches inside and/or outside, and tells its dismiss listener when it closes.
 */
public class Tooltip {

    public interface OnDismissListener {
        void onDismiss(Tooltip tooltip);
    }

    /**
     * Holds every setting; show() reads them at call time, so changes made to the builder after
     * build() still apply to later show() calls.
     */
    private final Builder builder;
    private PopupWindow popupWindow;

    private Tooltip(Builder builder) {
        this.builder = builder;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show() {
        // Without an anchor or content nothing is shown, and a second show() while the window is
        // up does nothing, so no stale window is left unreachable.
        if (builder.anchorView == null || builder.contentView == null || isShowing()) {
            return;
        }
        View content = builder.contentView;
        // A view can have only one parent, and addView below would throw if the content were still
        // attached from an earlier show() or from a layout.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        LinearLayout container = new LinearLayout(builder.context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView arrowView = null;
        if (builder.showArrow && builder.arrowDrawable != null) {
            arrowView = new ImageView(builder.context);
            arrowView.setImageDrawable(builder.arrowDrawable);
            // A width or height of 0 or less falls back to WRAP_CONTENT; positive float sizes are
            // truncated to whole pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    builder.arrowWidth > 0 ? (int) builder.arrowWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                    builder.arrowHeight > 0 ? (int) builder.arrowHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
            // The container centres its children, so this margin shifts the arrow sideways from
            // the centre.
            params.leftMargin = builder.arrowOffset;
            arrowView.setLayoutParams(params);
        }
        boolean above = builder.gravity == Gravity.TOP;
        // Below the anchor the arrow is the first child, so it sits on top and points up at the
        // anchor; above the anchor it is added after the content and points down.
        if (arrowView != null && !above) {
            container.addView(arrowView);
        }
        container.addView(content);
        if (arrowView != null && above) {
            container.addView(arrowView);
        }
        if (builder.dismissOnInsideTouch) {
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        dismiss();
                    }
                    // Every touch is consumed, not only ACTION_UP, so the content's own views
                    // never see the gesture.
                    return true;
                }
            });
        }

        // The fourth argument is the window's focusable flag, so builder.modal decides whether the
        // pop-up takes focus and key events.
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.modal);
        // A transparent background is set because PopupWindow relies on one to handle touches
        // outside the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
        if (builder.animated) {
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (builder.onDismissListener != null) {
                    builder.onDismissListener.onDismiss(Tooltip.this);
                }
            }
        });

        // The container must be measured before it is shown, because its measured size drives the
        // position below.
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        builder.anchorView.getLocationOnScreen(location);
        // Example: anchor at screen x 100 and 200 wide, container 120 wide, offsetX 0, gives x =
        // 100 + (200 - 120) / 2 = 140, so both are centred on the same line.
        int x = location[0] + (builder.anchorView.getWidth() - container.getMeasuredWidth()) / 2 + builder.offsetX;
        // Above, the pop-up's bottom edge meets the anchor's top edge; below, its top edge meets
        // the anchor's bottom edge; offsetY is added in both cases.
        int y = above ? location[1] - container.getMeasuredHeight() + builder.offsetY
                : location[1] + builder.anchorView.getHeight() + builder.offsetY;
        popupWindow.showAtLocation(builder.anchorView, Gravity.NO_GRAVITY, x, y);
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private View anchorView;
        /**
         * Only Gravity.TOP places the pop-up above; any other value, including this default,
         * places it below.
         */
        private int gravity = Gravity.BOTTOM;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;
        private boolean modal;
        private boolean animated;
        /**
         * An arrow is drawn only when this flag is set and an arrowDrawable is given, so the
         * default shows no arrow.
         */
        private boolean showArrow = true;
        private float arrowWidth;
        private float arrowHeight;
        private int offsetX;
        private int offsetY;
        private int arrowOffset;
        private Drawable arrowDrawable;
        private OnDismissListener onDismissListener;
        private boolean transparentOverlay = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** The content view; the text view id is not used here. */
        public Builder contentView(View contentView, int textViewId) {
            this.contentView = contentView;
            return this;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            this.dismissOnInsideTouch = dismiss;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder showArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        public Builder arrowWidth(float arrowWidth) {
            this.arrowWidth = arrowWidth;
            return this;
        }

        public Builder arrowHeight(float arrowHeight) {
            this.arrowHeight = arrowHeight;
            return this;
        }

        public Builder offsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder offsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder arrowOffset(int arrowOffset) {
            this.arrowOffset = arrowOffset;
            return this;
        }

        public Builder arrowDrawable(Drawable arrowDrawable) {
            this.arrowDrawable = arrowDrawable;
            return this;
        }

        public Builder onDismissListener(OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public Tooltip build() {
            return new Tooltip(this);
        }
    }
}
