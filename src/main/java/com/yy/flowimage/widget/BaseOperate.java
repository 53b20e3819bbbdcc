/*
 * Base for the editing tools a host view drives: the host passes touches, drawing, undo, redo and
 * saved state through the abstract methods, and subclasses reach the host through the host field.
 * Most other hooks do nothing by default, so a subclass overrides only the ones it supports. The
 * nested listener interfaces carry selection changes, animation add and remove requests, and
 * anchor add and remove requests out to the caller.
 */
package com.yy.flowimage.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseOperate {
    private float[] matrixValues = new float[9];
    OperateHost host;

    // 构造函数
    public BaseOperate(OperateHost host){
        this.host = host;
    }

    // 获取矩阵的X方向缩放值
    public final float getScale(Matrix matrix){
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public void onModeChanged(int mode){
    }

    public void setMode(int mode){
    }

    public void setSelectState(int state){
    }

    public void setRect(int left, int top, int right, int bottom){
    }

    // 绘制函数
    public abstract void draw(Canvas canvas);

    // 状态暂存
    public abstract void saveState(Bundle outState);

    // 状态还原
    public abstract void restoreState(Bundle inState);

    // 手势处理
    public abstract void handleTouch(MotionEvent event, float x, float y);

    // 是否能回退
    public abstract boolean canUndo();

    // 是否能前进
    public abstract boolean canRedo();

    // 回退
    public abstract void undo();

    // 前进
    public abstract void redo();

    public abstract void setEditable(boolean visible);

    public void setVisible(boolean visible){}

    public int getSelectMode() {
        return 0;
    }

    public void reset(){
    }

    // 设置选中状态变化监听器
    public void setSelectedStateListener(OnSelectedStateListener listener) { }

    // 设置动画事件处理监听器
    public void setAnimateProcessorListener(OnAnimateProcessorListener listener) { }

    // 设置锚点事件处理监听器
    public void setAnchorProcessorListener(OnAnchorProcessorListener listener) { }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectedState{}

    // 选中状态变化的监听器
    public interface OnSelectedStateListener {
        void onStateChanged(@SelectedState int selectState);
    }

    // 处理外部动画数据的监听器
    public interface OnAnimateProcessorListener {
        /**
         * Returns an id that is later passed to onRemoveAnimate; AnimateOperate treats -1 as no
         * animation created.
         */
        int onAddAnimate(float xPosition, float yPosition, float xSpeed, float ySpeed);
        void onRemoveAnimate(int animateId);
    }

    // 处理锚点数据的监听器
    public interface OnAnchorProcessorListener {
        int addAnchor(float xPosition, float yPosition);
        void removeAnchor(int anchorId);
    }
}
