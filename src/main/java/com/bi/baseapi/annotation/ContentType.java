/*
 * Source-retained annotation with no attributes; its int constants mark content as recorded (1) or
 * template-based (2).
 */
package com.bi.baseapi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.SOURCE)
public @interface ContentType {
    /**
     * 内容类型,拍摄
     */
    int RECORD = 1;

    /**
     * 内容类型,模板
     */
    int TEMPLATE = 2;
}
