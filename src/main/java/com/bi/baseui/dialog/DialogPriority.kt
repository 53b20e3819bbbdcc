package com.bi.baseui.dialog

import kotlin.annotation.AnnotationRetention

/**
 * 弹窗的弹出优先级
 */
@Retention(AnnotationRetention.SOURCE)
annotation class DialogPriority
