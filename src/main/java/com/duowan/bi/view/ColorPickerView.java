/*
 * Lays colors out in pages of rows x columns cells, each page one view width wide, placed side by
 * side to the right. The view's own horizontal scroll offset decides which page shows. onDraw,
 * pageCount and selectAt share the same index-to-cell arithmetic, so a change to one must be made
 * in all three. Touches split into drags, which scroll between pages, and taps, which pick the
 * cell under the finger after the scroll offset is added.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A row/column grid of color swatches to pick one from. When there are more colors than cells, the
 * further ones follow page by page to the right and the grid is dragged sideways to reach them.
 * The selected swatch gets a ring; a tap selects and tells the listener.
 */
public class ColorPickerView extends View {

    public interface OnColorSelectedListener {
        void onColorChanged(ColorPickerView colorPickerView, int newColor);
    }

    /**
     * Holds a private copy of the caller's array and is never null.
     */
    private int[] colors = new int[0];
    private int rows = 1;
    private int columns = 5;
    /**
     * An index into colors; it is reset to 0 when a new list is too short for it.
     */
    private int selectedIndex = 0;
    private OnColorSelectedListener listener;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    private float downX;
    private float lastX;
    private boolean dragging;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(0xFFFFC107);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(0xFFCCCCCC);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setColorList(int[] colors) {
        // A null list becomes empty. The scroll goes back to the first page because the page count
        // may have shrunk.
        this.colors = colors == null ? new int[0] : colors.clone();
        if (selectedIndex >= this.colors.length) {
            selectedIndex = 0;
        }
        scrollTo(0, 0);
        invalidate();
    }

    public void setRowColumn(int rows, int columns) {
        // Both values are clamped to at least 1, so the cell-size and page arithmetic never
        // divides by zero.
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        requestLayout();
        invalidate();
    }

    /** Selects the swatch of this color, if the list has it. */
    public void setSelectedColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selectedIndex = i;
                invalidate();
                return;
            }
        }
    }

    /** The selected color; transparent when there are no colors. */
    public int getSelectedColor() {
        return selectedIndex < colors.length ? colors[selectedIndex] : Color.TRANSPARENT;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    private int cellsPerPage() {
        return rows * columns;
    }

    private int pageCount() {
        // Ceiling division with a floor of 1. Example: 12 colors at 2 rows by 5 columns give (12 +
        // 9) / 10 = 2 pages, and an empty list still gives one page.
        return Math.max(1, (colors.length + cellsPerPage() - 1) / cellsPerPage());
    }

    private float cellWidth() {
        return (float) getWidth() / columns;
    }

    private float cellHeight() {
        return (float) getHeight() / rows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // Without an exact height the cells are made square. Example: width 500, 5 columns and
            // 2 rows give 500 / 5 * 2 = 200. The integer division happens first, so a width that
            // is not a multiple of columns loses its remainder.
            height = width / columns * rows;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = cellWidth();
        float ch = cellHeight();
        // The swatch radius is 35% of the smaller cell side, which leaves room between cells for
        // the selection ring.
        float radius = Math.min(cw, ch) * 0.35f;
        for (int i = 0; i < colors.length; i++) {
            int page = i / cellsPerPage();
            int inPage = i % cellsPerPage();
            // Each page is offset by a full view width. Example at 2 rows by 5 columns: index 11
            // is page 1, cell 1, so cx = width + 1.5 * cw and cy = 0.5 * ch. That is the second
            // page, first row, second column.
            float cx = page * getWidth() + (inPage % columns + 0.5f) * cw;
            float cy = (inPage / columns + 0.5f) * ch;
            fillPaint.setColor(colors[i]);
            canvas.drawCircle(cx, cy, radius, fillPaint);
            canvas.drawCircle(cx, cy, radius, borderPaint);
            if (i == selectedIndex) {
                // The ring is drawn two stroke widths outside the swatch so it does not cover the
                // border.
                canvas.drawCircle(cx, cy, radius + ringPaint.getStrokeWidth() * 2, ringPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN is what makes the later MOVE and UP events arrive.
                downX = lastX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once the finger has moved sideways more than the system touch
                // slop. From then on the parent may not intercept, so a scrolling parent cannot
                // take over the gesture.
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // The scroll is clamped between the first page (0) and the last one
                    // ((pageCount - 1) * width). Moving the finger left scrolls right.
                    int maxScroll = (pageCount() - 1) * getWidth();
                    int x = (int) (getScrollX() + lastX - event.getX());
                    scrollTo(Math.max(0, Math.min(maxScroll, x)), 0);
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that never became a drag counts as a tap. The touch x is in view
                // coordinates, so the scroll offset is added to reach page space.
                if (!dragging) {
                    selectAt(event.getX() + getScrollX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void selectAt(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The inverse of the layout in onDraw. Example: 2 rows by 5 columns, width 500, height
        // 200, and a tap at page-space x 620, y 150. That is page 1, column 1, row 1, so index 10
        // + 5 + 1 = 16.
        int page = (int) (x / getWidth());
        int column = (int) ((x - page * getWidth()) / cellWidth());
        int row = (int) (y / cellHeight());
        int index = page * cellsPerPage() + row * columns + column;
        // Taps on empty cells past the end of the list are ignored and trigger no callback.
        if (index >= 0 && index < colors.length) {
            selectedIndex = index;
            invalidate();
            if (listener != null) {
                listener.onColorChanged(this, colors[index]);
            }
        }
    }
}
