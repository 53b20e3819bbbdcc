/*
 * Image view that can paint an extra drawable at its intrinsic size, centered over the loaded
 * image. The drawable and a show flag are set through setters, and onDraw paints the drawable
 * after the base image so it sits on top. initView is an empty hook that every constructor calls.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class VideoCoverDraweeView extends SimpleDraweeView {
    protected Drawable coverDrawable;
    protected boolean showCoverImage;

    public VideoCoverDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initView();
    }

    public VideoCoverDraweeView(Context context) {
        super(context);
        initView();
    }

    public VideoCoverDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoCoverDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {

    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (showCoverImage && coverDrawable != null) {
            // Example: a 200x100 view with a 40x20 drawable gives half sizes 20 and 10, so the
            // bounds run from 80,40 to 120,60.
            int w = coverDrawable.getIntrinsicWidth() / 2;
            int h = coverDrawable.getIntrinsicHeight() / 2;
            int x = getWidth() / 2 - w;
            int y = getHeight() / 2 - h;
            coverDrawable.setBounds(x, y, x + coverDrawable.getIntrinsicWidth(), y + coverDrawable.getIntrinsicHeight());
            coverDrawable.draw(canvas);
        }
    }

    /**
     * Neither setter invalidates, so a change shows on the next redraw.
     */
    public void setCoverDrawable(Drawable drawable) {
        coverDrawable = drawable;
    }

    public void setShowCoverImage(boolean showCoverImage) {
        this.showCoverImage = showCoverImage;
    }
}
