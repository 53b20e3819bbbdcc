/*
 * Abstract base for a drawable, touch-driven segment operation bound to a GestureImageHost.
 * Subclasses must supply selection, editability, show and hide, Bundle state saving and restoring,
 * touch handling and drawing. Optional hooks for selection change, position, index and bounds
 * default to doing nothing, and getMode defaults to 0. getScale reads the x scale factor out of a
 * Matrix.
 */
package com.yy.bi.videoeditor.segment;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseSegmentOperate {

    /**
     * SOURCE retention means this annotation is discarded at compile time and has no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectedState {
    }

    /**
     * Package-private, so subclasses and classes in this package can reach the host directly; only
     * the constructor assigns it here.
     */
    GestureImageHost host;

    public BaseSegmentOperate(GestureImageHost host) {
        this.host = host;
    }

    public interface Callback {

    }

    public interface Callback2 {

    }

    public interface Listener {

    }

    /**
     * Scratch buffer for getScale, allocated once per object and overwritten on each call.
     */
    private float[] matrixValues = new float[9];

    /**
     * 获取缩放比例
     */
    public final float getScale(Matrix matrix) {
        // getValues fills all nine entries, but only MSCALE_X is read. For example, a matrix set
        // with setScale(2f, 3f) returns 2, the x factor alone.
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public abstract void restoreState(Bundle state);

    public abstract void saveState(Bundle state);

    public void onSelectedChanged(boolean needStatusBarHeight) {

    }

    public abstract boolean isSelected();
    public abstract boolean isEditable();
    public abstract void show();
    public abstract void hide();

    public abstract void setSelected(boolean needStatusBarHeight);

    public void onPositionChanged(int position) {

    }

    public void onIndexChanged(int index) {

    }

    public void setBounds(int left, int top, int right, int bottom) {

    }

    /**
     * Returns 0 for any subclass that does not override it.
     */
    public int getMode() {
        return 0;
    }

    public abstract void onTouchEvent(MotionEvent event, float pressX, float pressY);

    public abstract void draw(Canvas canvas);
}
