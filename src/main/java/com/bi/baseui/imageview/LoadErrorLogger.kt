package com.bi.baseui.imageview

import com.bytedance.bdtracker.t01

internal class LoadErrorLogger : t01<Throwable> {

    companion object {
        val instance: LoadErrorLogger = LoadErrorLogger()
    }

    /**
     * Final error sink; the view keeps whatever composition it had before.
     */
    override fun accept(throwable: Throwable) {
        tv.athena.klog.api.a.a("SafetyLottieView", "Load Animation Failed!", throwable)
    }

}
