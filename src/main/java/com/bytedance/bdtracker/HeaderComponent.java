/*
 * Defines what a pull-to-refresh header must provide on top of RefreshInternal: whether horizontal
 * drag is allowed, its view and its spinner style. It also receives callbacks when it is
 * initialized with a height and maximum drag height, dragged, animated and finished. onFinish
 * returns the length of the finishing animation, and setPrimaryColors takes any number of color
 * ints.
 */
package com.bytedance.bdtracker;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

@RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
public interface HeaderComponent extends RefreshInternal {

    /**
     * 判断是否支持水平拽动
     */
    boolean isSupportHorizontalDrag();

    /**
     * 初始化完成
     *  @param height 初始高度
     *  @param maxDragHeight 最大拉伸高度
     */
    void onInitialized(@NonNull TabInfo tab, int height, int maxDragHeight);

    /**
     * 手指在拖动
     * @param percent 拖动百分比
     * @param offset 拖动偏移像素
     */
    void onMoving(float percent, final int offset, final int offsetMax);

    void onStartAnimator(@NonNull RefreshLayout tab, final int height, final int maxDragHeight);

    /**
     * 释放且完成
     * @param success 数据是否成功刷新或加载
     * @return 整体完成动画的时长
     */
    int onFinish(@NonNull RefreshLayout tab, boolean success);

    void setPrimaryColors(@ColorInt int... colors);

    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();


}
