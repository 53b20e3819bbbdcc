/*
 * Runs one location request as an RxJava Single source. When the cache is allowed, it tries the
 * last-known fixes of the network, passive and gps providers in that order and stops at the first
 * one found. Otherwise, it registers live listeners on every one of those three that appears in
 * providers, and fails at once if none does. If any listener was registered, it schedules a
 * 15-second job on the UI context that removes the listeners and, unless the subscriber is gone,
 * emits error type 13.
 */
package com.bi.basesdk.location

import android.location.Location
import android.location.LocationManager
import com.bi.basesdk.location.LocationHelper.LocationException
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import kotlinx.coroutines.experimental.android.UI
import tv.athena.klog.api.KLog
import tv.athena.util.taskexecutor.create

/**
 * 定位
 *
 * 1. 超时控制 ✅
 * 2. 获取定位成功后，取消对应的UpdateListener ✅
 *
 * @param useCache 是否优先使用缓存
 */
internal class LocationHelperRequestLocationClosure(private val useCache: Boolean, private val manager: LocationManager, private val providers : List<String>) : SingleOnSubscribe<Location> {

    override fun subscribe(emitter: SingleEmitter<Location>) {
        // network定位 -> passive -> gps ，否则失败

        if (useCache) {
            // 最优先使用缓存
            if (LocationHelper.emitCachedLocation(manager, emitter, LocationManager.NETWORK_PROVIDER, providers)) {
                // Returns right after a cached emit, so no live listener is registered.
                return
            }

            // 无缓存再请求passive
            if (LocationHelper.emitCachedLocation(manager, emitter, LocationManager.PASSIVE_PROVIDER, providers)) {
                return
            }

            // passive无缓存再请求gps
            if (LocationHelper.emitCachedLocation(manager, emitter, LocationManager.GPS_PROVIDER, providers)) {
                return
            }
        }

        // All three requests always run, without stopping at the first success, so whichever
        // provider reports first completes the Single.
        val isRequestNetworkUpdates = LocationHelper.requestProviderUpdates(manager, emitter, LocationManager.NETWORK_PROVIDER, providers)
        val isRequestPassiveUpdates = LocationHelper.requestProviderUpdates(manager, emitter, LocationManager.PASSIVE_PROVIDER, providers)
        val isRequestGpsUpdates =
                LocationHelper.requestProviderUpdates(manager, emitter, LocationManager.GPS_PROVIDER, providers)

        if (!isRequestNetworkUpdates && !isRequestPassiveUpdates && !isRequestGpsUpdates) {
            // Reached only when none of the three providers is in the list; it errors at once with
            // type 14.
            emitter.onError(LocationException(14, "location timeout"))
        } else {
            // 定时若超时没有返回结果，移除订阅
            LocationHelper.taskExecutor =
                    create {
                        KLog.debug("LocationHelper", "requestLocation timeout 15000")
                        LocationHelper.removeLocationListeners(manager)
                        // Skips the error when the subscriber has already disposed.
                        if (!emitter.isDisposed) {
                            emitter.onError(LocationException(13, "location timeout"))
                        }
                    }.setWorkContext(UI).runDelay(15000L)
        }
    }
}
