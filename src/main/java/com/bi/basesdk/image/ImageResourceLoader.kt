/*
 * A Glide ModelLoader that turns an ImageResource into a URL string sized for the requested width.
 * It passes that string to a wrapped String-to-InputStream loader, so fetching and caching follow
 * that loader. handles accepts every ImageResource.
 */
package com.bi.basesdk.image

import com.bi.baseapi.image.ImageResource
import com.bi.basesdk.image.util.parseDefaultImageResource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import java.io.InputStream

/**
 * Resolves an [ImageResource] to a URL and delegates loading to the URL loader.
 */
class ImageResourceLoader(private val mLoader: ModelLoader<String, InputStream>) : ModelLoader<ImageResource, InputStream> {

    override fun buildLoadData(
        imageResource: ImageResource,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // Only the target width affects which URL is chosen; the height is just forwarded.
        val url: String = imageResource.parseDefaultImageResource(width)
        return mLoader.buildLoadData(url, width, height, options)
    }

    /**
     * Never declines a model, so any ImageResource routed here is loaded through this loader.
     */
    override fun handles(imageResource: ImageResource): Boolean {
        return true
    }
}
