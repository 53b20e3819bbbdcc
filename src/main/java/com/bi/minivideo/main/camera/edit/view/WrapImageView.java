/*
 * An ImageView that logs when it is attached to and detached from a window. If drawing fails, it
 * logs its id, an attached debug object and up to three parent layouts, then rethrows the error.
 * The log tag joins the class name and hash code so entries from separate instances can be told
 * apart.
 */
package com.bi.minivideo.main.camera.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.yy.mobile.util.log.MLog;

public class WrapImageView extends ImageView {
    private String logTag = "";

    /**
     * 用于debug，可以存些自己的数据，在draw抛异常的时候再打印出来
     */
    private Object data;

    public WrapImageView(Context context) {
        super(context);
        // getClass makes subclasses log under their own name.
        logTag = getClass().getSimpleName() + "#" + hashCode();
    }

    public WrapImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        logTag = getClass().getSimpleName() + "#" + hashCode();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MLog.info(logTag, "onAttachedToWindow: ");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.info(logTag, "onDetachedFromWindow: ");
    }

    public void setData(Object data) {
        // Read only by the error log in onDraw, through String.valueOf, so a null value prints as
        // "null".
        this.data = data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            MLog.error(logTag, "Draw Exception: Id: %d , Data: %s", getId(), String.valueOf(data));

            // Walks up three levels, guarding each step, so a view close to the root logs null for
            // the missing levels; each parent is cast to ViewGroup.
            ViewGroup p1 = (ViewGroup) getParent();
            ViewGroup p2 = p1 != null ? (ViewGroup) p1.getParent() : null;
            ViewGroup p3 = p2 != null ? (ViewGroup) p2.getParent() : null;

            MLog.error(logTag, "Parent Layout: %s -> %s -> %s", p1, p2, p3);

            // The same throwable is rethrown, so the logging adds context without swallowing the
            // failure.
            throw e;
        }
    }
}
