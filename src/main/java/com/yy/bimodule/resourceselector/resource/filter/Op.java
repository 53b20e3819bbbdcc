/*
 * Source-only IntDef that limits op parameters to 1 or 2 for lint checks.
 */
package com.yy.bimodule.resourceselector.resource.filter;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 运算符
 */
public final class Op {

    @IntDef({1, 2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface OpType {
    }
}
