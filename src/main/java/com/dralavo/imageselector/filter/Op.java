/*
 * Holds the source-only OpType annotation used to mark the op int on filter constructors.
 */
package com.dralavo.imageselector.filter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Op {

    /**
     * 操作类型
     * <p>
     * 1 表示小于或等于，2 表示大于
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OpType {

    }

}
