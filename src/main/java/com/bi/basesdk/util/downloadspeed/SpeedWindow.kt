/*
 * Samples are kept in arrival order so that expired ones can be dropped from the head. getSpeed
 * sorts a copy by value and walks the cumulative weight. Every public method is synchronized on
 * the instance, so writers and readers on different threads share one list.
 */
package com.bi.basesdk.util.downloadspeed

import java.util.LinkedList

/**
 * Weighted speed samples of the last windowMs milliseconds. getSpeed(p) gives the value below
 * which the fraction p of the window's weight lies (0.5 gives the weighted median), or -1 when the
 * window holds no sample.
 */
internal class SpeedWindow(private val windowMs: Long) {

    private class Sample(val time: Long, val weight: Int, val value: Long)

    private val samples = LinkedList<Sample>()

    @Synchronized
    fun addSample(weight: Int, value: Long) {
        val now = System.currentTimeMillis()
        samples.add(Sample(now, weight, value))
        dropOld(now)
    }

    @Synchronized
    fun reset() {
        samples.clear()
    }

    @Synchronized
    fun getSpeed(percentile: Float): Long {
        dropOld(System.currentTimeMillis())
        if (samples.isEmpty()) {
            return -1
        }
        val sorted = samples.sortedBy { it.value }
        val totalWeight = sorted.sumBy { it.weight }
        // Example: values 10, 20 and 30 with weights 1, 1 and 2 give a total of 4. At 0.5 the
        // target is 2, which is first reached at 20.
        val target = totalWeight * percentile
        var sum = 0
        for (sample in sorted) {
            sum += sample.weight
            if (sum >= target) {
                return sample.value
            }
        }
        return sorted.last().value
    }

    private fun dropOld(now: Long) {
        // Relies on samples arriving in time order. A sample exactly windowMs old is kept.
        while (samples.isNotEmpty() && now - samples.first.time > windowMs) {
            samples.removeFirst()
        }
    }
}
