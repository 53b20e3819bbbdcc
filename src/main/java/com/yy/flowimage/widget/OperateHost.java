package com.yy.flowimage.widget;

import android.content.Context;
import android.graphics.Matrix;

/**
 * 绘制工具与View的中间人<br>
 */
public interface OperateHost {
    /** 获取宿主Context */
    Context getHostContext();

    /** 获取当前原始图片的宽度 */
    int getOriginalWidth();

    /** 获取当前原始图片的高度 */
    int getOriginalHeight();

    /** 获取当前图片绘制的Matrix */
    Matrix getCurrentMatrix();

    /** 通知刷新 */
    void invalidate();

}
