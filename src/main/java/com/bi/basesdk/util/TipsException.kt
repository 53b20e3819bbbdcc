/*
 * Exception that carries a string resource id for a user-facing tip.
 */
package com.bi.basesdk.util

import androidx.annotation.StringRes

open class TipsException @JvmOverloads constructor(e: Throwable? = null, @StringRes private var mExceptionTips: Int = 0) : Exception(e), ExceptionTipsProvider {

    @StringRes
    override fun getExceptionTips(@StringRes defTips: Int): Int {
        // A positive id is cached, and zero means not yet resolved. Once an id is resolved, later
        // calls return it even if they pass a different defTips.
        if (mExceptionTips > 0) {
            return mExceptionTips
        }

        mExceptionTips = if (cause != null) {
            parseException(cause!!, defTips)
        } else {
            defTips
        }
        return mExceptionTips
    }

    /**
     * 根据错误生成 X资源 id
     */
    @StringRes
    protected open fun parseException(e: Throwable, @StringRes defTips: Int): Int {
        return defTips
    }
}
