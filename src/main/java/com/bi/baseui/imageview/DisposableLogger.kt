package com.bi.baseui.imageview

import com.bytedance.bdtracker.t01
import io.reactivex.disposables.Disposable

internal class DisposableLogger : t01<Disposable> {

    companion object {
        val instance: DisposableLogger = DisposableLogger()
    }

    /**
     * Called on subscribe with the new handle, only to trace the start of each load.
     */
    override fun accept(disposable: Disposable) {
        tv.athena.klog.api.a.c("SafetyLottieView", "Load Animation Disposable! $disposable")
    }

}
