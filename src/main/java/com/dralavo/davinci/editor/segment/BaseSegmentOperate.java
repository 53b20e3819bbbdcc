/*
 * Base for one tool in the segment editor. The host view forwards touches already mapped into
 * image coordinates, asks the tool to draw on the mask canvas, and calls cancel, confirm, save and
 * restore. Paint colour, width, mask mode and size changes default to doing nothing, so subclasses
 * override only what they support.
 */
package com.dralavo.davinci.editor.segment;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 图片编辑中的单个操作，由 {@link SegmentHost} 驱动
 *
 */
public abstract class BaseSegmentOperate {

    public interface OperateOptions {
    }

    public interface OperateMarker {
    }

    public interface OperateCallback {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectedState {
    }

    /**
     * Scratch buffer reused by getScale, so each call overwrites it instead of allocating.
     */
    private float[] matrixValues = new float[9];
    SegmentHost host;

    public BaseSegmentOperate(SegmentHost host) {
        this.host = host;
    }

    public final float getScale(Matrix matrix) {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 设置画笔颜色
     */
    public void setPaintColor(int color) {
    }

    /**
     * 设置画笔宽度
     */
    public void setPaintWidth(int width) {
    }

    public void setMaskMode(boolean maskMode) {
    }

    /**
     * 视图尺寸发生变更
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    public abstract void setSelected(boolean selected);

    public abstract boolean isEditable();

    @SelectedState
    public int getSelectedState() {
        // Default 0, which the host reads as not selected.
        return 0;
    }

    public abstract boolean hasContent();

    public abstract void onDraw(Canvas canvas);

    public abstract void onTouchEvent(MotionEvent event, float touchX, float touchY);

    public abstract void cancel();

    public abstract void confirm();

    public abstract void restoreState(Bundle stateBundle);

    public abstract void saveState(Bundle stateBundle);

}
