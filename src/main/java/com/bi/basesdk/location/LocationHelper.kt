/*
 * Holds location state shared with LocationHelperRequestLocationClosure: the last fix, the pending
 * timeout job and the registered listeners. emitCachedLocation and requestProviderUpdates return
 * whether they acted, so the caller can choose its next step. When a listener receives a fix, it
 * emits that fix, unregisters every listener and cancels the timeout job.
 */
package com.bi.basesdk.location

import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import io.reactivex.SingleEmitter
import tv.athena.klog.api.KLog
import tv.athena.util.taskexecutor.CoroutinesJob

object LocationHelper {

    /**
     * Set both by a cached fix and by a live update.
     */
    internal var lastLocation: Location? = null
    /**
     * Assigned by the closure when it schedules its timeout, and cancelled in
     * removeLocationListeners.
     */
    internal var taskExecutor: CoroutinesJob? = null
    /**
     * Collects every listener registered through requestProviderUpdates. removeLocationListeners
     * unregisters each one from the manager but does not clear this list.
     */
    private val listeners: ArrayList<LocationListener> = ArrayList()

    fun getLastLocation() = lastLocation

    fun toMicroLatitude(location: Location): Long {
        // Converts degrees to microdegrees, so 31.5 becomes 31500000; toLong drops any fractional
        // part toward zero.
        return (location.latitude * 1000000).toLong()
    }

    fun toMicroLongitude(location: Location): Long {
        return (location.longitude * 1000000).toLong()
    }

    @SuppressLint("MissingPermission")
    internal fun emitCachedLocation(manager: LocationManager, emitter: SingleEmitter<Location>, provider: String, providers: List<String>): Boolean {
        KLog.info("LocationHelper", "emitterLocationCache $provider, providers = $providers")
        // Returns false when the provider is not in the given list or has no last-known fix, and
        // only then lets the caller try the next provider.
        val location = if (providers.contains(provider)) manager.getLastKnownLocation(provider) else null
        if (location != null) {
            KLog.info("LocationHelper", "getLastKnownLocation $provider, $location")
            lastLocation = location
            emitter.onSuccess(location)
            return true
        }
        return false
    }

    @SuppressLint("MissingPermission")
    internal fun requestProviderUpdates(manager: LocationManager, emitter: SingleEmitter<Location>, provider: String, providers: List<String>): Boolean {
        if (providers.contains(provider)) {
            KLog.info("LocationHelper", "requestLocationUpdates $provider")
            val listener = SingleUpdateListener(emitter, manager)
            listeners.add(listener)
            // A minimum time of 0 and a minimum distance of 0 deliver updates as often as the
            // provider sends them; the listener removes itself after the first one.
            manager.requestLocationUpdates(provider, 0, 0f, listener)
            return true
        }
        return false
    }

    /**
     * Cancelling the task here stops the timeout from emitting an error after a successful fix.
     */
    internal fun removeLocationListeners(manager: LocationManager) {
        KLog.info("LocationHelper", "removeLocationListener size = " + listeners.size)
        listeners.forEach { manager.removeUpdates(it) }
        taskExecutor?.cancel()
    }

    // 内部Listener
    open class DefaultLocationListener : LocationListener {

        override fun onLocationChanged(location: Location) {
            KLog.info("LocationHelper", "onLocationChanged $location")
        }

        override fun onProviderDisabled(provider: String) {
            KLog.info("LocationHelper", "onProviderDisabled provider = $provider")
        }

        override fun onProviderEnabled(provider: String) {
            KLog.info("LocationHelper", "onProviderEnabled provider = $provider")
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            KLog.info("LocationHelper", "onStatusChanged provider = $provider, status = $status, " + "extras = $extras")
        }
    }

    /**
     * The first fix completes the Single, then unregisters the listeners of every provider and
     * cancels the timeout, so only one provider's result is used.
     */
    class SingleUpdateListener(private val emitter: SingleEmitter<Location>,
                               private val manager: LocationManager) : DefaultLocationListener() {

        override fun onLocationChanged(location: Location) {
            super.onLocationChanged(location)
            if (location != null) {
                lastLocation = location
                emitter.onSuccess(location)
                removeLocationListeners(manager)
            }
        }
    }

    /**
     * The closure uses type 13 when the 15-second wait runs out and type 14 when no provider could
     * be registered.
     */
    data class LocationException(val type: Int, override val message: String) : RuntimeException(message)

}
