/*
 * Draws its image as a circle, or as an oval when the view is not square, by filling an oval with
 * a bitmap shader; it can also draw a stroked ring around the image. Layout and each image setter
 * call updateBitmapShader, which recomputes the inner and outer ovals from size and padding and
 * rebuilds the bitmap and shader when needed. onDraw then maps the bitmap onto the inner oval with
 * a matrix. When no bitmap exists, drawing falls back to ImageView-style translation and the image
 * matrix, without a circle.
 */
package com.bi.baseui.imageview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import com.bi.baseui.R

class XuanCircleImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ImageView(context, attrs, defStyle) {

    private var withOuterCircle: Boolean = false

    /**
     * When true, the ring is drawn over the image's edge; when false, the image is inset by the
     * ring width so the two do not overlap.
     */
    private var outerCircleOverlayInner: Boolean = false

    /**
     * Bitmap of the current drawable and the shader that wraps it; both stay null until a drawable
     * and a positive size exist, and each image setter clears them.
     */
    private var bitmap: Bitmap? = null
    private var shader: BitmapShader? = null
    private val innerPaint = Paint()
    private val outerPaint = Paint()

    /**
     * Ovals in view coordinates, written by updateBitmapShader; they stay empty until the first
     * layout with a positive size.
     */
    private var innerRect: RectF = RectF(0F, 0F, 0F, 0F)
    private var outerRect: RectF = RectF(0F, 0F, 0F, 0F)

    private var outerCircleColor: Int = Color.parseColor("#ffffffff")
    /**
     * Ring width in dp until initAttributes replaces it with a pixel size.
     */
    private var outerCircleWidth = 2

    private var shaderMatrix: Matrix = Matrix()

    init {
        this.initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.XuanCircleImageView)
        this.withOuterCircle = array.getBoolean(R.styleable.XuanCircleImageView_with_outer_circle, false)
        this.outerCircleColor = array.getColor(R.styleable.XuanCircleImageView_outer_circle_color, outerCircleColor)
        // The fallback rounds 2 dp to pixels: at density 3.0 this gives 3*2+0.5=6.5, which
        // truncates to 6 px.
        this.outerCircleWidth = array.getDimensionPixelSize(R.styleable.XuanCircleImageView_outer_circle_width, (context.resources.displayMetrics.density * outerCircleWidth + 0.5F).toInt())
        this.outerCircleOverlayInner = array.getBoolean(R.styleable.XuanCircleImageView_outer_circle_overlay_inner, false)
        array.recycle()

        this.innerPaint.isAntiAlias = true
        this.innerPaint.style = Paint.Style.FILL

        this.outerPaint.isAntiAlias = true
        this.outerPaint.color = outerCircleColor
        this.outerPaint.strokeWidth = outerCircleWidth.toFloat()
        this.outerPaint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        val drawable = drawable ?: return
        if (drawable.intrinsicWidth == 0 || drawable.intrinsicHeight == 0) {
            return
        }
        // When this condition holds, the drawable is drawn as is and no circle is applied.
        if (super.getImageMatrix() == null && paddingTop == 0 && paddingLeft == 0) {
            drawable.draw(canvas)
        } else {
            // Restoring to the saved count undoes both the save and any clip in one call.
            val saveCount = canvas.saveCount
            canvas.save()
            // cropToPadding clips to the padded content box, shifted by the current scroll offset.
            if (cropToPadding) {
                val scrollX = scrollX
                val scrollY = scrollY
                canvas.clipRect(scrollX + paddingLeft.toFloat(),
                        scrollY + paddingTop.toFloat(),
                        (scrollX + right - left - paddingRight).toFloat(),
                        (scrollY + bottom - top - paddingBottom).toFloat())
            }
            // Fallback when no shader exists, e.g. when the drawable could not be turned into a
            // bitmap: it translates by the padding, applies the image matrix and draws without a
            // circular clip.
            if (bitmap == null || shader == null) {
                canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
                if (imageMatrix != null) {
                    canvas.concat(imageMatrix)
                }
                drawable.draw(canvas)
            } else {
                this.shaderMatrix.reset()
                // The shader origin is the inner oval's top-left corner, which is the padding plus
                // the ring width when the ring does not overlap the image.
                var translateX = paddingStart
                var translateY = paddingTop
                if (withOuterCircle && !outerCircleOverlayInner) {
                    translateX += outerCircleWidth
                    translateY += outerCircleWidth
                }
                // Each axis is scaled on its own to fill innerRect, so aspect ratio is not kept: a
                // 200x100 bitmap in a 100x100 oval gives scaleX 0.5 and scaleY 1.
                val scaleX = innerRect.width() / (bitmap?.width?.toFloat()
                        ?: innerRect.width())
                val scaleY = innerRect.height() / (bitmap?.height?.toFloat()
                        ?: innerRect.height())
                this.shaderMatrix.postTranslate(translateX.toFloat(), translateY.toFloat())
                // The scale pivots on the translated origin, so the bitmap's top-left corner stays
                // fixed at the oval's top-left while the bitmap is resized.
                this.shaderMatrix.postScale(scaleX, scaleY, translateX.toFloat(), translateY.toFloat())
                this.shader?.setLocalMatrix(this.shaderMatrix)
                // innerPaint carries the shader, so filling the oval paints the bitmap cut to that
                // oval; the ring is drawn afterwards, on top of it.
                canvas.drawOval(innerRect, innerPaint)
                if (withOuterCircle) {
                    canvas.drawOval(outerRect, outerPaint)
                }
            }
            canvas.restoreToCount(saveCount)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // A relayout keeps the existing bitmap and shader and only recomputes the ovals for the
        // new size.
        this.updateBitmapShader(true)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // A new image drops the old bitmap; it is rebuilt at once if the view already has a size,
        // otherwise at the next layout.
        this.updateBitmapShader(false)
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        this.updateBitmapShader(false)
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        this.updateBitmapShader(false)
    }

    /**
     * keepExisting=false discards the bitmap and shader first. The ovals are recomputed whenever
     * width and height are positive. A new bitmap and shader are built only when none are kept and
     * a drawable exists.
     */
    private fun updateBitmapShader(keepExisting: Boolean) {
        if (!keepExisting) {
            this.bitmap = null
            this.shader = null
        }
        // Before the first measure, width or height is 0, so the ovals and the bitmap wait for
        // onLayout.
        if (width <= 0 || height <= 0) {
            return
        }
        innerRect.setEmpty()
        innerRect.left = paddingStart.toFloat()
        innerRect.top = paddingTop.toFloat()
        innerRect.right = width.toFloat() - paddingEnd
        // The inner oval spans the padded box: a 100x100 view with padding 10 gives
        // (10,10)-(90,90).
        innerRect.bottom = height.toFloat() - paddingBottom

        if (withOuterCircle) {
            outerRect.setEmpty()
            outerRect.left = paddingStart.toFloat()
            outerRect.top = paddingTop.toFloat()
            outerRect.right = width.toFloat() - paddingEnd
            outerRect.bottom = height.toFloat() - paddingBottom
            // A stroke is centred on its path, so insetting by half its width keeps the whole ring
            // inside the padded box; a width of 6 puts the path 3 px in.
            outerRect.left += outerPaint.strokeWidth / 2
            outerRect.top += outerPaint.strokeWidth / 2
            outerRect.right -= outerPaint.strokeWidth / 2
            outerRect.bottom -= outerPaint.strokeWidth / 2
            // Without overlap, the image shrinks by the full ring width on every side:
            // (10,10)-(90,90) with width 6 becomes (16,16)-(84,84), which meets the ring's inner
            // edge.
            if (!outerCircleOverlayInner) {
                innerRect.left += outerPaint.strokeWidth
                innerRect.right -= outerPaint.strokeWidth
                innerRect.top += outerPaint.strokeWidth
                innerRect.bottom -= outerPaint.strokeWidth
            }
        }

        // A relayout that already has a bitmap stops here, after resizing the ovals.
        if (keepExisting && bitmap != null && shader != null) {
            return
        }
        if (drawable == null || width <= 0 || height <= 0) {
            return
        }
        this.bitmap = this.drawableToBitmap(drawable)
        val copy = bitmap ?: return
        // CLAMP extends the edge pixels beyond the bitmap, while the scale set in onDraw stretches
        // the bitmap to cover the oval.
        this.shader = BitmapShader(copy, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        innerPaint.shader = shader
    }

    /**
     * A BitmapDrawable's own bitmap is returned directly. Any other drawable is rendered into a
     * new ARGB_8888 bitmap at its intrinsic size, or at the view size when it reports none. With
     * no usable size, the result is null.
     */
    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        } else if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }
        val bitmap: Bitmap?
        if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        } else if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } else {
            return null
        }
        val canvas = Canvas(bitmap)
        // The bounds cover the whole bitmap so that the drawable fills it.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

}
