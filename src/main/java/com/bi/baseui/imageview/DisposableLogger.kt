/*
 * Logs each subscription handle when a stream calls its onSubscribe callback, under the
 * SafetyLottieView tag, so the start of a load is recorded.
 */
package com.bi.baseui.imageview

import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable

internal class DisposableLogger : Consumer<Disposable> {

    companion object {
        val instance: DisposableLogger = DisposableLogger()
    }

    override fun accept(disposable: Disposable) {
        tv.athena.klog.api.KLog.info("SafetyLottieView", "Load Animation Disposable! $disposable")
    }

}
