/*
 * Draws a filled text box that can be dragged, pinch-resized and resized from a corner handle,
 * with buttons to delete, duplicate or edit its text. The box is the bounds rectangle, kept
 * centered on (positionX, positionY). setText sizes the box to the text. Resizing changes the box
 * first, then fitTextToBounds picks the largest text size whose layout fits. drawContent fills the
 * box and centers the current StaticLayout in it, building one on first draw if none exists.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.MotionEvent
import com.bytedance.bdtracker.TouchGeometry
import kotlin.math.min

class TextLayer(context: Context) : OpBtnLayer(context) {
    private var text: String? = null
    private var layout: StaticLayout? = null
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var startDistance: Float = 0f
    private var currentDistance: Float = 0f
    private var startScale: Float = 0f
    private var startWidth: Float = 0f
    private var startHeight: Float = 0f
    private var startCenterX: Float = 0f
    private var startCenterY: Float = 0f
    /**
     * Region under the finger at ACTION_DOWN, 0 for none; 16 makes moves resize from the corner,
     * and a nonzero value fires its action on ACTION_UP.
     */
    private var touchRegion: Int = 0
    /**
     * Set on each ACTION_DOWN and cleared when onTouchEvent misses, so regions are read only on a
     * down after a touch the layer kept.
     */
    private var hasPrevTouch: Boolean = false
    /**
     * Smallest allowed box edges and sizes while resizing, derived from the padding plus the
     * handle size.
     */
    private var minRight: Float = 0f
    private var minBottom: Float = 0f
    private var minWidth: Float = 0f
    private var minHeight: Float = 0f
    private  val paddingLeft: Float = 10 * density
    private  val paddingRight: Float = 10 * density
    private  val paddingTop: Float = 10 * density
    private  val paddingBottom: Float = 10 * density
    private  val handleWidth: Float = 20 * density
    private  val handleHeight: Float = 20 * density
    /**
     * Largest text size, in density units, that fitTextToBounds tries.
     */
    private  val maxTextSize: Int = 50
    /**
     * Starts at the minimum box size, padding around one handle; getBounds moves it, and resizing
     * and rebuildLayout set its size.
     */
    private val bounds: RectF = RectF(0f,
        0f,
        paddingLeft + paddingRight + handleWidth,
        paddingTop + paddingBottom + handleHeight)
    /**
     * Fill color 0 is transparent until setFillColor is called.
     */
    private var fillColor = 0
    private var textColor: Int = Color.RED
    private var textSize: Float = 20 * density
    private var fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = fillColor
        style = Paint.Style.FILL
    }
    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        textSize = this@TextLayer.textSize
    }

    /**
     * Recenters the shared box on the current position without changing its size.
     */
    override fun getBounds(): RectF {
        bounds.offsetTo(positionX - bounds.width() / 2f, positionY - bounds.height() / 2f)
        return bounds
    }

    /**
     * Tries sizes from maxTextSize down to 0 density units and keeps the first whose wrapped
     * layout is shorter than the box's inner height; the stored text loses its newlines once a
     * size fits. If none fits, text and layout stay as they were and the paint keeps the last size
     * tried.
     */
    private fun fitTextToBounds() {
        text?.let { raw ->
            val newText = raw.replace("\n", "")
            val maxWidth = bounds.width() - paddingLeft - paddingRight
            val maxHeight = bounds.height() - paddingTop - paddingBottom
            // Largest text size whose layout still fits the box height
            (maxTextSize downTo 0 step 1).forEach { textSize ->
                textPaint.textSize = textSize * density
                val newBounds = StaticLayout(text ?: "",
                    textPaint,
                    maxWidth.toInt(),
                    Layout.Alignment.ALIGN_CENTER,
                    1.0f,
                    0.0f,
                    false)
                // Example: at density 2 a 200-pixel-high box leaves 160 pixels, so the first size
                // whose layout at textSize*2 pixels is under 160 high is kept.
                if (newBounds.height < maxHeight) {
                    text = newText
                    layout = newBounds
                    return
                }
            }
        }
    }

    /**
     * Lays out the text at the paint's current size, at most 200 density units wide so longer text
     * wraps, then sizes the box to the layout plus padding and centers it on the position.
     * Example: at density 2 text measuring 500 pixels wraps at 400, giving a box 440 pixels wide.
     */
    private fun rebuildLayout() {
        val rawWidth = textPaint.measureText(text ?: "")
        val targetWidth = min(rawWidth, 200 * density)
        val newLayout = StaticLayout(text ?: "",
            textPaint,
            targetWidth.toInt(),
            Layout.Alignment.ALIGN_CENTER,
            1.0f,
            0.0f,
            false)
        bounds.set(0f,
            0f,
            paddingLeft + newLayout.width + paddingRight,
            paddingTop + newLayout.height + paddingBottom)
        bounds.offsetTo(positionX - bounds.width() / 2f, positionY - bounds.height() / 2f)
        layout = newLayout
    }

    /**
     * Resizes the box around the new text at the paint's current size.
     */
    fun setText(value: String) {
        text = value
        rebuildLayout()
    }

    /**
     * Codes 1, 32 and 4 pass the layer to the listener to delete it, edit its text or duplicate
     * it; nothing happens without a listener.
     */
    override fun onAction(action: Int) {
        when (action) {
            1 -> {
                listener?.onDelete(this)
            }
            32 -> {
                listener?.onEditText(this)
            }
            4 -> {
                listener?.onDuplicate(this as BaseLayer)
            }
        }
    }

    fun setFillColor(value: Int) {
        fillColor = value
        fillPaint.color = value
    }

    fun setTextColor(value: Int) {
        textColor = value
        textPaint.color = value
    }

    fun getRectPaint2(): String? {
        return text
    }

    fun getFillColor(): Int {
        return fillColor
    }

    fun getTextColor(): Int {
        return textColor
    }

    override fun getVisibleButtons(): Int = 53

    /**
     * Copies content and colors and shifts both the position and the box by 3 density units,
     * keeping the box size; the copy shares the same StaticLayout object, so it draws without a
     * rebuild.
     */
    override fun clone(): TextLayer {
        val clone: TextLayer = TextLayer(context)
        clone.bitmap = bitmap
        clone.text = text
        clone.setTextColor(textColor)
        clone.textSize = textSize
        clone.setFillColor(fillColor)
        clone.positionX = positionX + 3 * density
        clone.positionY = positionY + 3 * density
        clone.bounds.set(bounds)
        clone.bounds.offset(3 * density, 3 * density)
        clone.layout = layout
        clone.listener = listener
        return clone
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val dsts: FloatArray = floatArrayOf(event.x, event.y)
        // The box is never rotated, so the raw touch point is tested directly against it.
        if (getBounds().contains(dsts[0], dsts[1])) {
            return true
        }
        // Outside the box hitTest decides, and a miss clears hasPrevTouch.
        val hit = hitTest(dsts[0], dsts[1]) != 0
        if (!hit) {
            hasPrevTouch = false
        }
        return hit
    }

    override fun drawContent(canvas: Canvas) {
        // Builds the layout lazily when none has been set yet.
        if (layout == null) {
            rebuildLayout()
        }

        val backgroundRect = bounds
        canvas.drawRect(backgroundRect, fillPaint)

        text?.let {
            canvas.save()
            // Shifts the canvas so the layout's center lands on the box's center.
            canvas.translate(
                bounds.centerX() - (layout?.width ?: 0) / 2,
                bounds.centerY() - (layout?.height ?: 0) / 2
            )
            layout?.draw(canvas)
            canvas.restore()
        }

        // Buttons are drawn around the box only while isLocked is true.
        if (isLocked) {
            super.drawButtons(canvas, getBounds())
        }
    }

    override fun onTouchMove(event: MotionEvent, x: Float, y: Float) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startCenterX = positionX
                startCenterY = positionY
                downX = event.x
                downY = event.y
                // startScale stays 1 because pinch sizes are relative to the box size captured
                // when the second finger lands.
                startScale = 1.0f

                // The first touch after a miss gets region 0, so it drags the box rather than
                // pressing a button.
                touchRegion = if (hasPrevTouch) hitTest(event.x, event.y) else 0

                hasPrevTouch = true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (event.pointerCount == 2) {
                    startDistance = TouchGeometry.pointerDistance(event)

                    startCenterX = positionX
                    startCenterY = positionY

                    // Box size at pinch start; later moves multiply it by the span ratio.
                    startWidth = bounds.width()
                    startHeight = bounds.height()

                    downX = (event.getX(0) + event.getX(1)) / 2f
                    downY = (event.getY(0) + event.getY(1)) / 2f
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (event.pointerCount <= 2) {
                    // actionIndex is the lifting finger; the drag is rebased on the other of
                    // pointers 0 and 1 so the box does not jump.
                    val fingerIndex = if (event.actionIndex == 1) 0 else 1

                    startCenterX = positionX
                    startCenterY = positionY

                    downX = event.getX(fingerIndex)
                    downY = event.getY(fingerIndex)

                    startScale = 1.0f
                    startDistance = TouchGeometry.distance(positionX, positionY, event.getX(fingerIndex),
                        event.getY(fingerIndex))
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Region 16: dragging resizes the box from its bottom-right corner
                if (touchRegion == 16) {
                    // Right and bottom edges may not come closer to the left and top than padding
                    // plus handle. Example: at density 2 with left 100, minRight is 180, so
                    // dragging to x 150 leaves the right edge where it was.
                    minRight =
                        bounds.left + paddingLeft + paddingRight + handleWidth
                    minBottom =
                        bounds.top + paddingTop + paddingBottom + handleHeight

                    if (event.x > minRight) {
                        bounds.right = event.x
                        // Recentering the position on the new box stops getBounds from shifting
                        // the resized box back.
                        positionX = bounds.centerX()
                    }

                    if (event.y > minBottom) {
                        bounds.bottom = event.y
                        positionY = bounds.centerY()
                    }

                    // Refits the text after every resize step.
                    fitTextToBounds()
                } else {
                    if (event.pointerCount <= 1) {
                        positionX = startCenterX + (event.x - downX)
                        positionY = startCenterY + (event.y - downY)
                    } else {
                        // Two fingers move the box with their midpoint from the pinch start.
                        positionX = startCenterX + (event.getX(0) / 2f + event.getX(1) / 2f - downX)
                        positionY = startCenterY + (event.getY(0) / 2f + event.getY(1) / 2f - downY)

                        currentDistance = TouchGeometry.pointerDistance(event)
                        // Example: start span 100, current span 150 and a 200x80 start box give a
                        // 300x120 box.
                        val scale = currentDistance / startDistance * startScale

                        minWidth =
                            paddingLeft + paddingRight + handleWidth
                        minHeight = paddingTop + paddingBottom + handleHeight

                        // A pinch that would bring either side down to the minimum or below leaves
                        // the box unchanged.
                        if (startWidth * scale > minWidth && startHeight * scale > minHeight) {
                            bounds.set(0f, 0f, startWidth * scale, startHeight * scale)
                            bounds.offsetTo(positionX - bounds.width() / 2f,
                                positionY - bounds.height() / 2f)
                        }

                        fitTextToBounds()
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // An action fires only when the finger lifts in the same nonzero region it went
                // down in.
                if (touchRegion != 0 && touchRegion == hitTest(event.x, event.y)) {
                    performAction(touchRegion)
                }
            }
        }

    }
}
