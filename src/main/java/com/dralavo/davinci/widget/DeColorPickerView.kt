/*
 * Builds one DeColorCircleView per entry of COLORS at construction. selectedPosition is the only
 * selection state, and select repaints every circle's stroke to mark it. Taps go through select
 * and then the listener, while setSelectedColor goes through select only.
 */
package com.dralavo.davinci.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

/**
 * A row of colour circles; one is selected at a time. A user tap selects a circle and reports its
 * colour to the listener.
 */
class DeColorPickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val circles = ArrayList<DeColorCircleView>()

    private var selectedPosition = 0

    private var onColorSelected: ((Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 28 and 4 are dp turned into pixels: at density 3 a circle is 84 px, with 12 px margins
        // on each side and a 6 px stroke.
        val size = (28 * resources.displayMetrics.density).toInt()
        val margin = (4 * resources.displayMetrics.density).toInt()
        COLORS.forEachIndexed { index, color ->
            val circle = DeColorCircleView(context)
            circle.color = color
            circle.position = index
            circle.strokeWidth = margin / 2
            circle.setOnClickListener {
                select(index)
                onColorSelected?.invoke(getSelectedColor())
            }
            addView(circle, LayoutParams(size, size).apply { setMargins(margin, 0, margin, 0) })
            circles.add(circle)
        }
        // The first colour starts selected; no listener is set yet, so nothing is reported.
        select(0)
    }

    private fun select(position: Int) {
        selectedPosition = position
        circles.forEachIndexed { index, circle ->
            circle.strokeColor = if (index == position) Color.YELLOW else Color.TRANSPARENT
        }
    }

    fun getSelectedColor(): Int {
        // selectedPosition is always a valid index, since select only ever receives indexes of
        // COLORS.
        return COLORS[selectedPosition]
    }

    /** Selects the circle of this colour; a colour not in the row leaves the selection as it is. */
    fun setSelectedColor(color: Int) {
        // indexOf finds the first match, so 0 selects the third circle.
        val index = COLORS.indexOf(color)
        if (index >= 0) {
            select(index)
        }
    }

    fun setOnColorSelectedListener(listener: (Int) -> Unit) {
        onColorSelected = listener
    }

    companion object {
        /** 0 is transparent (shown as a checkerboard). */
        private val COLORS = intArrayOf(
            0xFF000000.toInt(), 0xFFFFFFFF.toInt(), 0, 0xFFE53935.toInt(), 0xFFFB8C00.toInt(),
            0xFFFDD835.toInt(), 0xFF43A047.toInt(), 0xFF1E88E5.toInt(), 0xFF8E24AA.toInt()
        )
    }
}
