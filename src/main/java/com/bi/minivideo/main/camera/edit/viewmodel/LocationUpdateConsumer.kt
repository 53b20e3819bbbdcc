/*
 * For each received location, stores the results of LocationHelper.toMicroLatitude and
 * toMicroLongitude as strings in the LocalVideo assigned to localVideo.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import android.location.Location
import com.bi.basesdk.location.LocationHelper
import com.bi.minivideo.opt.LocalVideo
import io.reactivex.functions.Consumer
internal class LocationUpdateConsumer : Consumer<Location> {
    /**
     * This must be assigned before the first accept call; otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var localVideo: LocalVideo
    override fun accept(t: Location) {
        localVideo.locationLatitude = LocationHelper.toMicroLatitude(t).toString()
        localVideo.locationLongitude = LocationHelper.toMicroLongitude(t).toString()
    }
}
