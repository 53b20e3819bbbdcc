/*
 * Stateless math for gesture handling on MotionEvents and points. It gives pointer distance and
 * angle for pinch and rotate. Two helpers wrap angle differences into -180..180, so a turn across
 * the ±180 seam reads as small.
 */
package com.bytedance.bdtracker

import android.view.MotionEvent

/** Touch geometry of the davinci layers. */
object TouchGeometry {

    /** Distance between the first two pointers. */
    @JvmStatic
    fun pointerDistance(event: MotionEvent): Float {
        // With fewer than two pointers there is no pair, so 0 is returned instead of reading index
        // 1.
        if (event.pointerCount < 2) return 0f
        return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
    }

    /** Distance between two points. */
    @JvmStatic
    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val dx = x2 - x1
        val dy = y2 - y1
        // Example: from (0,0) to (3,4) gives sqrt(9+16) = 5.
        return Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
    }

    /** Angle in degrees of the line from the first pointer to the second. */
    @JvmStatic
    fun pointerAngle(event: MotionEvent): Float {
        if (event.pointerCount < 2) return 0f
        val dx = (event.getX(1) - event.getX(0)).toDouble()
        val dy = (event.getY(1) - event.getY(0)).toDouble()
        // atan2 gives -180..180. Screen y grows downward, so a positive angle turns clockwise on
        // screen. Example: a second pointer straight below the first gives 90.
        return Math.toDegrees(Math.atan2(dy, dx)).toFloat()
    }

    /**
     * The angle in degrees that a point turned around the centre (cx, cy) moving from
     * (x1, y1) to (x2, y2), in -180..180.
     */
    @JvmStatic
    fun turnAngleAround(cx: Float, cy: Float, x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val start = Math.toDegrees(Math.atan2((y1 - cy).toDouble(), (x1 - cx).toDouble()))
        val end = Math.toDegrees(Math.atan2((y2 - cy).toDouble(), (x2 - cx).toDouble()))
        var delta = end - start
        // Wraps the raw difference. Example: start 170 and end -170 give -340, which becomes 20.
        while (delta > 180) delta -= 360
        while (delta < -180) delta += 360
        return delta.toFloat()
    }

    /** The turn in degrees from angle from to angle to, in -180..180. */
    @JvmStatic
    fun turnAngle(from: Float, to: Float): Float {
        var delta = to - from
        // The same wrap: from 350 to 10 gives -340, then 20; the loops also handle inputs several
        // turns apart.
        while (delta > 180) delta -= 360
        while (delta < -180) delta += 360
        return delta
    }
}
