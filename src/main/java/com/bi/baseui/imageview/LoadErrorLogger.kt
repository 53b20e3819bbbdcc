/*
 * Logs a stream's error together with its cause under the SafetyLottieView tag, as the error
 * callback of an animation load.
 */
package com.bi.baseui.imageview

import io.reactivex.functions.Consumer

internal class LoadErrorLogger : Consumer<Throwable> {

    companion object {
        val instance: LoadErrorLogger = LoadErrorLogger()
    }

    override fun accept(throwable: Throwable) {
        tv.athena.klog.api.KLog.errorWithCause("SafetyLottieView", "Load Animation Failed!", throwable)
    }

}
