/*
 * Image cache settings: off by default, using Glide's DATA disk cache strategy.
 */
package com.bi.baseapi.service.image

import com.bumptech.glide.load.engine.DiskCacheStrategy

class ImageCacheConfig (
        val enabled : Boolean = false,
        val diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.DATA
)
