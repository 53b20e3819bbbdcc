/*
 * Declares callbacks for adding animations and anchors by position. Each add returns an int id,
 * which the matching remove callback takes. Reset and click-listener binding complete it.
 */
package com.yy.flowimage.widget;

import android.view.View;

public interface AnchorAnimateListener {

    /**
     * 添加动画回调
     */
    int onAddAnimate(float x, float y, float rotateSpeed, float rotateAngle);

    /**
     * 添加Anchor回调
     */
    int addAnchor(float x, float y);

    /**
     * 移除动画回调
     */
    void onRemoveAnimate(int id);

    /**
     * 移除Anchor回调
     */
    void removeAnchor(int id);

    void reset();

    void bindClickListener(boolean isBind, View.OnClickListener listener);

}
