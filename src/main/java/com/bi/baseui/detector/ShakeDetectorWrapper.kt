/*
 * Ties a ShakeDetector to a lifecycle. When the context is a LifecycleOwner, the detector starts
 * with the system SensorManager on each ON_RESUME and stops on each ON_PAUSE. For any other
 * context, onResume and onStop must be called by hand.
 */
package com.bi.baseui.detector

import android.content.Context
import android.hardware.SensorManager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class ShakeDetectorWrapper(context: Context, callback: () -> Unit) : LifecycleObserver {

    private val sensorManager: SensorManager
    private val shakeDetector: ShakeDetector

    init {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }

        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shakeDetector = ShakeDetector(callback)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        shakeDetector.start(sensorManager)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onStop() {
        shakeDetector.stop()
    }
}
