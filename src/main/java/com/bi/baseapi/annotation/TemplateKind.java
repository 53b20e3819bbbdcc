/*
 * Source-retained annotation whose int constants give the template kind: -1 for none, 1 for
 * normal, 2 for album music.
 */
package com.bi.baseapi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.SOURCE)
public @interface TemplateKind {

    int NONE = -1;

    int NORMAL = 1;

    /**
     * 相册音乐；用于图片背景的的合拍模板
     */
    int MUSIC_ALBUM = 2;
}
