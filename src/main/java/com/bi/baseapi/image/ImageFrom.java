/*
 * Source-retained annotation with no attributes; its int constants name where an image is used,
 * with -1 as the default and 5 asking for the original image kept as is.
 */
package com.bi.baseapi.image;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 作用：图片来源相关
 */
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.SOURCE)
public @interface ImageFrom {

    int IMAGE_FROM_DEFAULT = -1;

    int IMAGE_PERSONAL = 1;

    int IMAGE_AVATAR = 2;

    int IMAGE_TEMPLATE_LIST = 3;

    int IMAGE_SOCIAL_MAIN_COVER = 4;

    /**
     * 只原图，设置若webp为目标，得到一个和原图一样的webp图片
     */
    int IMAGE_KEEP_ORIGINAL = 5;

}
