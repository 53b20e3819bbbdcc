package com.dralavo.davinci;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 图片滤镜处理
 *
 */
public interface BitmapEffect {

    /**
     * 处理图片效果滤镜
     *
     * @param originBitmap 需要处理的原始图片
     * @param type         处理类型
     */
    @Nullable
    Bitmap applyFilter(@NotNull Bitmap originBitmap, int type);

    /**
     * 处理叠加效果滤镜
     *
     * @param originBitmap 需要处理的原始图片
     * @param type         处理类型
     */
    @Nullable
    Bitmap applyOverlay(@NotNull Bitmap originBitmap, int type);
}
