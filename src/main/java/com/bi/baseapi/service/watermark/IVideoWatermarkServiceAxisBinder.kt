/*
 * Service-locator binding from IVideoWatermarkService to VideoWatermarkServiceImpl.
 */
package com.bi.baseapi.service.watermark

import com.bytedance.bdtracker.AxisPointBuilder
import com.bytedance.bdtracker.VideoWatermarkServiceImpl

/**
 * Binds IVideoWatermarkService to VideoWatermarkServiceImpl (its @ServiceRegister), which
 * AxisCenter finds by the name "<interface>$$AxisBinder".
 */
class `IVideoWatermarkService$$AxisBinder` : AxisPointBuilder<IVideoWatermarkService> {
    /**
     * Nothing is cached here; each call builds a fresh instance and ignores clazz.
     */
    override fun buildAxisPoint(clazz: Class<IVideoWatermarkService>): IVideoWatermarkService {
        return VideoWatermarkServiceImpl()
    }
}
