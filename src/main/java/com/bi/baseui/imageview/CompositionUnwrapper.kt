/*
 * Unwraps a Lottie load result inside an RxJava map step: a stored exception is rethrown so the
 * stream ends in error, otherwise the composition is passed on. A result with neither a value nor
 * an exception fails at the non-null assertion.
 */
package com.bi.baseui.imageview

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieResult
import io.reactivex.functions.Function

internal class CompositionUnwrapper : Function<LottieResult<LottieComposition>, LottieComposition> {

    companion object {
        val instance: CompositionUnwrapper = CompositionUnwrapper()
    }

    override fun apply(rFileInput: LottieResult<LottieComposition>): LottieComposition {
        val exception = rFileInput.exception
        if (exception != null) {
            throw exception
        }
        return rFileInput.value!!
    }

}
