package com.bi.baseapi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 文件上传 流程阶段
 */
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.SOURCE)
public @interface ContentStage {
    /**
     * 导出(上传)阶段
     */
    int EXPORT = 1;

    /**
     * 发布(提交)阶段
     */
    int PUBLISH = 2;
}
