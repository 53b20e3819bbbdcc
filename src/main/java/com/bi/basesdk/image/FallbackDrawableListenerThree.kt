/*
 * A Glide request listener that cross-fades a freshly fetched static image into its ImageView over
 * 200 ms, starting from the placeholder resource `resId`. onResourceReady returns true only when
 * it builds that fade itself, which stops Glide's target from setting the image a second time. In
 * all other cases it returns false and Glide shows the image normally. onLoadFailed only logs the
 * model and causes, then returns false, so Glide's own error handling still applies.
 */
package com.bi.basesdk.image

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.facebook.drawee.drawable.FadeDrawable
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

class FallbackDrawableListenerThree(private val resId: Int) : RequestListener<Drawable> {

    override fun onResourceReady(
        drawable: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        KLog.info(TAG, "onResourceReady->model=$model, dataResource=${dataSource?.name}")
        if (target is ImageViewTarget<*>) {
            // No fade happens when `resId` is 0, when the image came from the memory cache and can
            // appear immediately, or when the drawable is an animated WebP or GIF, which Glide
            // handles itself.
            if (resId != 0 && dataSource != DataSource.MEMORY_CACHE
                && drawable !is WebpDrawable && drawable !is GifDrawable) {
                // transition from the placeholder resource to the loaded drawable
                val placeholder = RuntimeInfo.sAppContext.let { ContextCompat.getDrawable(it, resId) }
                // The placeholder sits in layer 0 and the loaded image in layer 1.
                val transitionDrawable = FadeDrawable(arrayOf(placeholder, drawable), false).apply {
                    setTransitionDuration(200)
                }
                val imageView: ImageView = target.view
                imageView.setImageDrawable(transitionDrawable)
                // Starts the transition toward layer 1, the loaded image.
                transitionDrawable.fadeInLayer(1)
                return true
            }
        }
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        KLog.error(TAG, "onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
        return false
    }

    companion object {
        private const val TAG = "ImageService-Glide"
    }
}
