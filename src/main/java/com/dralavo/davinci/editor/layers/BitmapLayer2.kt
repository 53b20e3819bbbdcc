/*
 * Draws one bitmap as an editor layer that can be moved, scaled, rotated and mirrored about its
 * center point (positionX, positionY). rotation, scale and flipped are shared by drawing, hit
 * testing and gestures. drawContent rotates the canvas about the center and draws through a matrix
 * rebuilt from scale and flipped. Touch points are rotated back into the unrotated frame before
 * they are tested against the axis-aligned bounds. onTouchMove turns a gesture into a new
 * position, scale and rotation, or into a button action on release.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import com.bytedance.bdtracker.DavinciSizeUtils
import com.bytedance.bdtracker.TouchGeometry
import kotlin.math.min

open class BitmapLayer2(context: Context) : OpBtnLayer(context) {
    private var saveCount: Int = 0
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var startDistance: Float = 0f
    private var currentDistance: Float = 0f
    private var startScale: Float = 0f
    /**
     * Last finger point of a rotate-handle drag; the turn is measured from it to the next move.
     */
    private var lastTouchX: Float = 0f
    private var lastTouchY: Float = 0f
    /**
     * Angle of the two-finger line at the previous move; rotation adds the change from it.
     */
    private var prevAngle: Float = 0f
    private var currAngle: Float = 0f
    private var startCenterX: Float = 0f
    private var startCenterY: Float = 0f
    /**
     * Region under the finger at ACTION_DOWN, 0 for none; it chooses the drag mode for moves and
     * the action fired on ACTION_UP.
     */
    private var touchRegion: Int = 0
    /**
     * Set on each ACTION_DOWN and cleared when onTouchEvent misses, so regions are only read on a
     * down that follows a touch the layer kept.
     */
    private var hasPrevTouch: Boolean = false

    private var flipped: Boolean = false
    private var rotation: Float = 0f
    private var bitmap2: Bitmap? = null
    private val paint4: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds: RectF = RectF()
    /**
     * Uniform size factor applied about the center; 1 draws the bitmap at its own pixel size.
     */
    private var scale: Float = 1f
    private val matrix2: Matrix = Matrix()

    override var bitmap: Bitmap?
        get() = bitmap2
        set(value) {
            // Bitmaps whose shorter side is below a quarter of the reference size start enlarged
            value?.let { bm ->
                val baseSize = DavinciSizeUtils.screenWidth(context) / 4f
                val minSize = min(bm.width, bm.height).toFloat()
                // Example: a 1080-pixel screen width gives baseSize 270, so a 100x200 bitmap gets
                // scale 2.7, while a bitmap whose shorter side is 270 or more keeps the current
                // scale.
                if (minSize < baseSize) {
                    scale = baseSize / minSize
                }
            }
            bitmap2 = value
        }

    /**
     * Rebuilds the draw matrix from scratch: setTranslate discards earlier content and puts the
     * bitmap's middle on the position, then postScale scales about that same point so the center
     * stays fixed.
     */
    private fun updateMatrix() {
        bitmap?.let { bm ->
            matrix.setTranslate(positionX - bm.width / 2f, positionY - bm.height / 2)
        }
        if (flipped) {
            // A negative x factor mirrors the image horizontally around the center.
            matrix.postScale(-scale, scale, positionX, positionY)
        } else {
            matrix.postScale(scale, scale, positionX, positionY)
        }
    }

    /**
     * Code 8 toggles mirroring locally; codes 1 and 4 pass the layer to the listener for deletion
     * or duplication, and nothing happens without a listener.
     */
    override fun onAction(action: Int) {
        when (action) {
            8 -> {
                flipped = !flipped
            }
            1 -> {
                listener?.onDelete(this)
            }
            4 -> {
                listener?.onDuplicate(this)
            }
        }
    }

    fun setFlipped(value: Boolean) {
        flipped = value
    }

    fun setScale(value: Float) {
        scale = value
    }

    /**
     * Returns the same RectF on every call, reset to the unrotated scaled bitmap centered on the
     * position. Example: a 200x100 bitmap at scale 2 centered at (500, 400) gives left 300, top
     * 300, right 700, bottom 500.
     */
    override fun getBounds(): RectF {
        bounds.set(0f, 0f, bitmapWidth * scale, bitmapHeight * scale)
        bounds.offsetTo(positionX - bitmapWidth / 2 * scale, positionY - bitmapHeight / 2 * scale)
        return bounds
    }

    fun getRectPaint2(): Float {
        return rotation
    }

    fun getScale(): Float {
        return scale
    }

    fun isFlipped(): Boolean {
        return flipped
    }

    fun setRotation(value: Float) {
        rotation = value
    }

    /**
     * Undoes the bounds offset and the scale to turn a point in the unrotated frame into pixel
     * coordinates, and returns true only where that pixel's alpha is 0.
     */
    private fun isTransparentAt(x: Float, y: Float): Boolean {
        val left = getBounds().left
        val top = getBounds().top

        // A mirrored image reads its columns from the right edge of the bounds.
        val xx = if (flipped) (getBounds().right - x) / scale else (x - left) / scale
        // Example: bounds left 300, right 700, scale 2 and x 320 give column 10, or column 190
        // when flipped.
        val yy = (y - top) / scale

        // Points left of or above the bitmap are treated as opaque.
        if (xx < 0 || yy < 0) {
            return false
        }

        val bm = bitmap
        if (bm != null && Color.alpha(bm.getPixel(xx.toInt(), yy.toInt())) == 0) {
            return true
        }
        return false
    }

    /**
     * Rotating about the center gives the bitmap and the buttons the layer's rotation;
     * restoreToCount undoes it for whatever is drawn next.
     */
    override fun drawContent(canvas: Canvas) {
        saveCount = canvas.save()
        canvas.rotate(rotation, positionX, positionY)
        bitmap?.let { bm ->
            updateMatrix()

            canvas.drawBitmap(bm, matrix, paint4)
        }


        // Buttons are drawn around the bounds only while isLocked is true.
        if (isLocked) {
            super.drawButtons(canvas, getBounds())
        }


        canvas.restoreToCount(saveCount)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Rotating the touch by -rotation about the center puts it in the same unrotated frame as
        // getBounds.
        matrix2.reset()
        matrix2.setRotate(-rotation, positionX, positionY)
        val dsts: FloatArray = floatArrayOf(event.x, event.y)
        matrix2.mapPoints(dsts, floatArrayOf(event.x, event.y))


        try {
            // Inside the bounds the touch is claimed unless the pixel is fully transparent;
            // transparent pixels and outside points fall through to hitTest.
            if (getBounds().contains(dsts[0], dsts[1]) && !isTransparentAt(dsts[0], dsts[1])) {
                return true
            }



            // A nonzero region counts as a hit; a miss clears hasPrevTouch so the next down cannot
            // press a button.
            val hit = hitTest(dsts[0], dsts[1]) != 0
            if (!hit) {
                hasPrevTouch = false
            }
            return hit
        } catch (e: Exception) {
            // Any exception is printed and the touch is refused.
            e.printStackTrace()
        }

        return false
    }

    /**
     * Applies the same inverse rotation as onTouchEvent, so hitTest regions match the rotated
     * drawing.
     */
    private fun hitRegion(
        x: Float,
        y: Float
    ): Int {

        matrix2.reset()
        matrix2.setRotate(-rotation, positionX, positionY)
        val dsts: FloatArray = floatArrayOf(x, y)
        matrix2.mapPoints(dsts, floatArrayOf(x, y))

        return hitTest(dsts[0], dsts[1])
    }

    override fun onTouchMove(event: MotionEvent, x: Float, y: Float) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {

                // Snapshots center, scale and finger so each move is applied as an offset from
                // this start instead of adding up per event.
                startCenterX = positionX
                startCenterY = positionY
                startScale = scale

                downX = event.x
                downY = event.y

                lastTouchX = downX
                lastTouchY = downY

                // Distance from the center to the finger is the base for the rotate-handle drag's
                // scale ratio.
                startDistance = TouchGeometry.distance(positionX, positionY, event.x, event.y)

                // The first touch after a miss always gets region 0, so it moves the layer rather
                // than pressing a button.
                touchRegion = if (hasPrevTouch) {
                    hitRegion(event.x, event.y)
                } else {
                    0
                }
                hasPrevTouch = true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (event.pointerCount == 2) {
                    // A second finger switches the reference to the two-finger span, midpoint and
                    // angle; startScale keeps its value from the last down or pointer-up.
                    startDistance = TouchGeometry.pointerDistance(event)

                    startCenterX = positionX
                    startCenterY = positionY
                    downX = (event.getX(0) + event.getX(1)) / 2f
                    downY = (event.getY(0) + event.getY(1)) / 2f

                    prevAngle = TouchGeometry.pointerAngle(event)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (event.pointerCount <= 2) {
                    // actionIndex is the lifting finger, so the other of pointers 0 and 1 remains,
                    // and the drag is rebased on it to keep the layer from jumping.
                    val fingerIndex = if (event.actionIndex == 1) 0 else 1

                    startCenterX = positionX
                    startCenterY = positionY

                    downX = event.getX(fingerIndex)
                    downY = event.getY(fingerIndex)

                    // The current scale becomes the base, so a later pinch or drag continues from
                    // it.
                    startScale = scale
                    startDistance = TouchGeometry.distance(positionX, positionY, event.getX(fingerIndex),
                        event.getY(fingerIndex))
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Rotate-handle drag: scale follows the finger's distance ratio from the center
                // and rotation adds the turn since the last point. Example: start distance 100,
                // start scale 1.5 and a finger now 150 away give scale 2.25.
                if (touchRegion == TOUCH_REGION_ROTATE) {
                    currentDistance = TouchGeometry.distance(positionX, positionY, event.x, event.y)
                    scale = currentDistance / startDistance * startScale
                    rotation += TouchGeometry.turnAngleAround(positionX,
                        positionY,
                        lastTouchX,
                        lastTouchY,
                        event.x,
                        event.y)
                    // Keeps rotation inside (-360, 360), keeping its sign.
                    rotation %= 360f

                    lastTouchX = event.x
                    lastTouchY = event.y
                } else {
                    if (event.pointerCount <= 1) {
                        positionX = startCenterX + (event.x - downX)
                        positionY = startCenterY + (event.y - downY)
                    } else {
                        // Two fingers move the layer with their midpoint, scale it with their span
                        // and twist it by the angle change since the last move.
                        positionX = startCenterX + (event.getX(0) / 2f + event.getX(1) / 2f - downX)
                        positionY = startCenterY + (event.getY(0) / 2f + event.getY(1) / 2f - downY)

                        currentDistance = TouchGeometry.pointerDistance(event)
                        scale = currentDistance / startDistance * startScale

                        currAngle = TouchGeometry.pointerAngle(event)

                        rotation += TouchGeometry.turnAngle(prevAngle, currAngle)
                        rotation %= 360f

                        prevAngle = currAngle
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // An action fires only when the finger lifts in the same nonzero region it went
                // down in.
                if (touchRegion != 0 && touchRegion == hitRegion(event.x, event.y)) {
                    performAction(touchRegion)
                }
            }
        }

    }

    /**
     * The copy is shifted 5 density units so it shows beside the original, and the same Bitmap
     * object is assigned to it.
     */
    override fun clone(): BitmapLayer2 {
        val clone: BitmapLayer2 = BitmapLayer2(context)
        clone.bitmap = bitmap
        // scale is set after bitmap because the bitmap setter can raise scale for small bitmaps.
        clone.scale = scale
        clone.flipped = flipped
        clone.positionX = positionX + 5 * density
        clone.positionY = positionY + 5 * density
        clone.rotation = rotation
        clone.listener = listener
        return clone
    }

    companion object {

        /**
         * Region code for which a single-finger drag scales and rotates the layer about its
         * center.
         */
        const val TOUCH_REGION_ROTATE = 16
    }

}
