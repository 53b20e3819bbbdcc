/*
 * Supplies IImageService: each buildAxisPoint call constructs a new ImageServiceImpl, never null,
 * ignoring the passed class.
 */
package com.bi.baseapi.service.image

import com.bi.basesdk.image.ImageServiceImpl
import com.bytedance.bdtracker.AxisPointBuilder

class `IImageService$$AxisBinder` : AxisPointBuilder<IImageService> {
    override fun buildAxisPoint(clazz: Class<IImageService>): IImageService? {
        return ImageServiceImpl()
    }
}
