package com.bi.basesdk.image.drawable.common.internal;

/*
 * @description 用于表示该方法、类、字段对所对应的包可见，为更好的单元测试而使用
 *
 */
public @interface VisibleForTesting {
}
