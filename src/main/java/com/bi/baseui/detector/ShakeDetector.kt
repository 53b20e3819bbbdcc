/*
 * Keeps a time-ordered list of recent readings, each marked as strong or not. Each sensor event
 * appends one reading, drops those older than the window and checks what share is strong. start
 * registers the detector with a manager once; stop unregisters it and forgets the readings, so
 * start can be called again after stop.
 */
package com.bi.baseui.detector

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import java.util.LinkedList

/**
 * Tells of a shake of the device: it listens to the accelerometer while started, and calls
 * onShake when, over the last half second, at least three quarters of four or more readings were
 * stronger than 13 m/s².
 */
class ShakeDetector(private val onShake: () -> Unit) : SensorEventListener {

    /**
     * time is the event timestamp in milliseconds; accelerating tells whether the reading's
     * magnitude passed THRESHOLD.
     */
    private class Reading(val time: Long, val accelerating: Boolean)

    private val readings = LinkedList<Reading>()
    private var sensorManager: SensorManager? = null

    /**
     * False when the device has no accelerometer.
     */
    fun start(sensorManager: SensorManager): Boolean {
        // A second start while running keeps the first registration and reports success.
        if (this.sensorManager != null) {
            return true
        }
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return false
        this.sensorManager = sensorManager
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME)
        return true
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
        sensorManager = null
        readings.clear()
    }

    override fun onSensorChanged(event: SensorEvent) {
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        // Squared magnitude is compared with the squared threshold, which avoids a square root.
        // With 13² = 169, a reading (9, 9, 5) gives 81 + 81 + 25 = 187 and counts as strong, while
        // a device at rest, with about 9.8 from gravity, gives about 96 and does not.
        val accelerating = x * x + y * y + z * z > THRESHOLD * THRESHOLD
        // Sensor timestamps are nanoseconds; dividing by a million gives milliseconds.
        val now = event.timestamp / 1_000_000
        readings.add(Reading(now, accelerating))
        // The list is in arrival order, so readings more than 500 ms older than the newest are
        // dropped from the front.
        while (readings.isNotEmpty() && now - readings.first.time > WINDOW_MS) {
            readings.removeFirst()
        }
        val count = readings.size
        // This is the integer form of strong / count >= 3/4. With 5 readings, 4 strong gives 16 >=
        // 15 and fires; 3 strong gives 12 < 15 and does not.
        if (count >= 4 && readings.count { it.accelerating } * 4 >= count * 3) {
            // Clearing before the callback means the next shake needs at least four fresh
            // readings, so one shake does not fire again on the events that follow.
            readings.clear()
            onShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    companion object {
        private const val THRESHOLD = 13f
        private const val WINDOW_MS = 500L
    }
}
