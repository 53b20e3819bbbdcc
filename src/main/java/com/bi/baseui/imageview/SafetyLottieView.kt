/*
 * Both setAnimation overloads build a one-item Observable that parses the file synchronously, then
 * hand it to subscribeAnimation. That method runs the parse on an io thread, turns a failed result
 * into a stream error and retries once. The composition is then applied on the main thread, and
 * failures go to the shared logging callbacks. Only one load is tracked at a time, because a new
 * request disposes the previous one.
 */
package com.bi.baseui.imageview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieResult
import com.bi.basesdk.util.FileUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.zip.ZipInputStream

/**
 * Loads Lottie compositions off the main thread and applies them on the thread given by AndroidSchedulers.mainThread(),
 * so a bad or slow file is logged instead of blocking or crashing the view.
 */
class SafetyLottieView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr) {

    /**
     * Handle of the load in flight; it is disposed before each new load so that an earlier, slower
     * load cannot replace a newer animation.
     */
    private var disposable: Disposable? = null

    override fun setAnimation(assetName: String) {
        val assetStreams = Observable.just(assetName)
            .map {
                tv.athena.klog.api.KLog.info(TAG, "Load Animation Begin! $assetName")
                val stream = this@SafetyLottieView.context.assets.open(assetName)
                // The suffix check ignores case, so both "anim.zip" and "anim.ZIP" are read as
                // zipped Lottie archives.
                val inputStream = if (assetName.endsWith(ZIP_SUFFIX, true)) {
                    ZipInputStream(stream)
                } else {
                    stream
                }
                val fileInput = if (inputStream is ZipInputStream) {
                    // Asset and raw keys differ by prefix, e.g. "key_asset_anim.json" against
                    // "key_raw_" plus the resource id, so the two sources never share a cache key.
                    LottieCompositionFactory.fromZipStreamSync(inputStream, "$CACHE_KEY_ASSET$assetName")
                } else {
                    LottieCompositionFactory.fromJsonInputStreamSync(inputStream, "$CACHE_KEY_ASSET$assetName")
                }
                FileUtils.closeQuietly(inputStream)
                fileInput
            }
        this.subscribeAnimation(assetStreams)
    }

    override fun setAnimation(@RawRes rawResId: Int) {
        val rawStreams = Observable.just(rawResId)
            .map {
                val stream = this@SafetyLottieView.context.resources.openRawResource(rawResId)
                val fileInput = LottieCompositionFactory.fromJsonInputStreamSync(stream, "$CACHE_KEY_RAW$rawResId")
                FileUtils.closeQuietly(stream)
                fileInput
            }
        this.subscribeAnimation(rawStreams)
    }

    private fun subscribeAnimation(assetStreams: Observable<LottieResult<LottieComposition>>) {
        disposable?.dispose()
        // The map runs the unwrapper on the io thread, so a failed parse becomes an error there.
        // retry(1) resubscribes the whole chain once, which reopens and reparses the file, before
        // the error reaches LoadErrorLogger.
        disposable = assetStreams
            .subscribeOn(Schedulers.io())
            .map(CompositionUnwrapper.instance)
            .observeOn(AndroidSchedulers.mainThread())
            .retry(1)
            .subscribe(Consumer {
                setComposition(it)
                tv.athena.klog.api.KLog.info(TAG, "Load Animation Success!")
            }, LoadErrorLogger.instance, EmptyAction.instance, DisposableLogger.instance)
    }

    companion object {
        private const val TAG = "SafetyLottieView"

        private const val ZIP_SUFFIX = ".zip"
        private const val CACHE_KEY_ASSET = "key_asset_"
        private const val CACHE_KEY_RAW = "key_raw_"
    }

}
