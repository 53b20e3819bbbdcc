/*
 * Lays out child views left to right and wraps them onto new rows. In free flow each child keeps
 * its measured width; when numColumns is positive, children form a grid of equal-width columns.
 * Children come either from addView or from an Adapter: setAdapter registers an observer so each
 * data change runs refreshChildren, which trims, rebinds or appends child views and attaches the
 * click binding. onMeasure must run before onLayout because it sets laidOutCount, the number of
 * leading children onLayout places; this is how maxLine drops whole rows in free-flow mode. In
 * grid mode with a divider set, dispatchDraw paints the gaps between children after the children
 * themselves.
 */
package com.dralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.dralavo.commonutil.util.DensityUtil2;
import com.yy.commonui.R;

public class LineBreakLayout extends ViewGroup {
    private Adapter adapter;
    /**
     * Observer registered on the current adapter, kept so setAdapter can unregister it before
     * switching adapters.
     */
    private DataSetObserver dataSetObserver;
    /**
     * Row bounds and the gravity result for a row, allocated once in init and reused on every
     * layout pass.
     */
    private Rect lineRect;
    private Rect gravityRect;
    /**
     * Initial pixel spacings; init replaces both with 10dp before any measuring.
     */
    private int verticalSpacing = 20;
    private int horizontalSpacing = 20;
    private int maxLine = -1;   // -1 means no line limit
    private int numColumns = -1; // <= 0 means free-flow layout instead of fixed columns
    /**
     * Number of leading children that onLayout processes; every onMeasure call recomputes it and
     * lowers it when maxLine cuts rows off.
     */
    private int laidOutCount = 0;
    /**
     * Width each child is forced to in grid mode, computed in onMeasure from the available width.
     */
    private int columnWidth;
    private int gravity = Gravity.NO_GRAVITY;
    /**
     * Used only after setDivider has set hasDivider; the path is rebuilt from child bounds on each
     * draw.
     */
    private Paint dividerPaint;
    private boolean hasDivider = false;
    private Path dividerPath;
    /**
     * Pixels trimmed from the top and bottom of each vertical divider strip.
     */
    private int dividerInset = 0;

    private OnItemClickListener onItemClickListener;

    public LineBreakLayout(Context context) {
        super(context);
        init(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the divider path is painted afterwards into the spacing
        // gaps.
        super.dispatchDraw(canvas);
        // In free-flow mode (numColumns <= 0) no divider is drawn, even when one is set.
        if (hasDivider && numColumns > 0) {
            dividerPath.reset();

            int childCount = getChildCount();
            // preview holds the previous child, so each rectangle spans the gap between it and the
            // current child.
            View preview = null;

            for (int i = 0; i < childCount; i++) {
                View currentView = getChildAt(i);
                if (preview != null) {
                    // first item of a new row: horizontal divider between rows
                    if (i > 0 && i % numColumns == 0) {
                        // Full-width band from the bottom of the previous child to the top of this
                        // one, covering the vertical spacing between rows.
                        dividerPath.addRect(0, preview.getBottom(), getWidth(), currentView.getTop(), Path.Direction.CW);

                        // Also fills the horizontalSpacing gap to the right of the new row's first
                        // child, inset by dividerInset at both ends.
                        dividerPath.addRect(currentView.getRight(), currentView.getTop() + dividerInset, currentView.getRight() + horizontalSpacing, currentView.getBottom() - dividerInset, Path.Direction.CW);
                    } else if (i % numColumns <= numColumns) {
                        // vertical divider between neighbours in the same row
                        dividerPath.addRect(preview.getRight(), preview.getTop() + dividerInset, currentView.getLeft(), currentView.getBottom() - dividerInset, Path.Direction.CW);

                        // last item that does not fill its row gets a trailing divider
                        if (i == childCount - 1 && i % numColumns != numColumns - 1) {
                            // Example with 3 columns and 5 children: the last child has index 4,
                            // and 4 % 3 is 1 rather than 2, so its row is partly empty and it gets
                            // a strip on its right.
                            dividerPath.addRect(currentView.getRight(), currentView.getTop() + dividerInset, currentView.getRight() + horizontalSpacing, currentView.getBottom() - dividerInset, Path.Direction.CW);
                        }
                    }
                }
                preview = currentView;
            }

            dividerPath.close();
            canvas.drawPath(dividerPath, dividerPaint);
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x and y track the next child's top-left corner; maxWidth is the right content edge,
        // measured from this view's own left.
        int x = getPaddingLeft();
        int maxWidth = r - l - getPaddingRight();
        int y = getPaddingTop();
        int lineHeight = 0;

        // Only the first laidOutCount children are placed, so children cut off by maxLine in
        // onMeasure keep whatever bounds they had before.
        for (int i = 0; i < laidOutCount; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // GONE children are skipped and do not advance x.
            if (child.getVisibility() != GONE) {
                // Index 0 always takes the else branch, so the first row also gets its gravity
                // offset.
                if (x + childWidth <= maxWidth && i != 0) { // fits in the current row
                    lineHeight = Math.max(lineHeight, childHeight);
                } else { // start a new row
                    // The first row starts at the top padding; each later row starts below the
                    // tallest child of the previous row, plus verticalSpacing.
                    y += lineHeight + (i == 0 ? 0 : verticalSpacing);
                    x = getPaddingLeft();
                    lineHeight = childHeight;
                    lineRect.set(x, y, maxWidth, y + childHeight);

                    // With a horizontal gravity the whole row is shifted: Gravity.apply places a
                    // box of the row's width inside lineRect. Example: a content edge from 0 to
                    // 300 and a row width of 220 with CENTER_HORIZONTAL give gravityRect.left =
                    // (300 - 220) / 2 = 40, so the row starts at x = 40.
                    if (Gravity.isHorizontal(gravity)) {
                        int lineWidth = getLineWidth(i, x, maxWidth);
                        Gravity.apply(gravity, lineWidth, childHeight, lineRect, gravityRect);
                        x = gravityRect.left;
                    }
                }
                child.layout(x, y, x + childWidth, y + childHeight);
                // Spacing is added after every child, so the fit test for the next child already
                // includes it.
                x += childWidth + horizontalSpacing;
            }
        }
    }

    /**
     * Width of the row that starts at the given child, without the trailing spacing.
     *
     * @param startIndex index of the first child in the row
     * @param start      left x of the row
     * @param end        right x limit of the row
     * @return row width
     */
    private int getLineWidth(int startIndex, int start, int end) {
        int count = getChildCount();
        int width = 0;
        int x = start;
        // Walks forward with the same fit rule as onLayout until a child would pass end. Example
        // with start 0, end 300, spacing 20 and three 100-wide children: the first two bring width
        // and x to 240, the third would end at 340 and stops the loop, and removing the trailing
        // spacing gives 220.
        while (x < end && startIndex < count) {
            View child = getChildAt(startIndex);
            int childWidth = child.getMeasuredWidth();
            // GONE children take no room and do not end the row.
            if (child.getVisibility() == GONE) {
                startIndex++;
                continue;
            }
            if (x + childWidth > end) {
                break;
            }
            width += (childWidth + horizontalSpacing);
            x += childWidth + horizontalSpacing;
            startIndex++;
        }
        // The trailing spacing is subtracted only when at least one child fitted, so an empty row
        // stays 0.
        if (width > 0) {
            width = width - horizontalSpacing;
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int count = getChildCount();
        int resultWidth = 0, resultHeight = 0;
        int rowCount = 0;
        int lineWidth = 0, lineHeight = 0;

        // Reset before counting; onLayout reads this value to know how many children to place.
        laidOutCount = 0;

        if (numColumns > 0) {
            // Example: 340 px wide, no padding, spacing 20 and 3 columns give (340 - 2 * 20) / 3 =
            // 100 px per column.
            columnWidth = (int) ((widthSize - getPaddingLeft() - getPaddingRight() - (horizontalSpacing * 1.0f * (numColumns - 1))) / numColumns);

            // Number of full rows; with fewer children than columns this is 0, which later makes
            // the measured width shrink to the single row.
            rowCount = (int) ((count * 1.0f) / numColumns);
            for (int i = 0; i < count; i++) {
                laidOutCount++;

                View child = getChildAt(i);

                // Each child is forced to exactly columnWidth and may choose its own height.
                int childWidthMeasureSpec = getChildMeasureSpec(
                        MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                        0, ViewGroup.LayoutParams.MATCH_PARENT);

                int childHeightMeasureSpec = getChildMeasureSpec(
                        MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED),
                        0, ViewGroup.LayoutParams.WRAP_CONTENT);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                // A child at a multiple of numColumns opens a new row, adding the finished row's
                // height and verticalSpacing to the total. maxLine is not checked in this branch,
                // so every child counts toward laidOutCount.
                if (i % numColumns == 0) {
                    resultHeight += lineHeight + verticalSpacing;
                    lineWidth = childWidth;
                    lineHeight = childHeight;
                } else {
                    lineWidth += childWidth;
                    lineHeight = Math.max(lineHeight, childHeight);
                }
                lineWidth += horizontalSpacing;
            }
        } else {

            // Free flow: children are measured against this view's own spec, then packed into
            // rows.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            for (int i = 0; i < count; i++) {
                laidOutCount++;

                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                if (child.getVisibility() == GONE) {
                    continue;
                }

                // lineWidth already holds the spacing after each earlier child in the row. Example
                // with 300 px available, spacing 20 and 100-wide children: after two children it
                // is 240, and the third makes it 340, which wraps.
                lineWidth += childWidth;
                if (lineWidth > widthSize - getPaddingLeft() - getPaddingRight()) {  // does not fit, wrap to a new row
                    // rowCount counts wraps. With maxLine 2, the first wrap raises it to 1 and the
                    // second finds 1 >= 1 and stops, leaving two rows. The child that would open
                    // the third row, and all after it, fall outside laidOutCount.
                    if (maxLine != -1
                            && rowCount >= maxLine - 1) {
                        // row limit reached: this child is not laid out
                        laidOutCount--;
                        break;
                    } else {
                        rowCount++;
                        resultHeight += lineHeight + verticalSpacing;
                        lineWidth = childWidth;
                        lineHeight = childHeight;
                    }
                } else {
                    lineHeight = Math.max(lineHeight, childHeight);
                }
                lineWidth += horizontalSpacing;
            }
        }

        // Adds the height of the last, unfinished row.
        resultHeight += lineHeight;

        resultHeight += getPaddingTop() + getPaddingBottom();
        // A single row reports its own content width, including one trailing spacing; more rows
        // take the whole offered width.
        resultWidth = rowCount == 0 ? getPaddingLeft() + getPaddingRight() + lineWidth : widthSize;

        int widthSpecSize = widthSize;
        int heightSpecSize = heightSize;

        boolean widthSpecModeExactly = widthModel == MeasureSpec.EXACTLY;
        boolean heightSpecModeExactly = heightModel == MeasureSpec.EXACTLY;

        // An EXACTLY spec wins; otherwise the computed size is used as is, even when it exceeds an
        // AT_MOST limit.
        setMeasuredDimension(widthSpecModeExactly ? widthSpecSize : resultWidth,
                heightSpecModeExactly ? heightSpecSize : resultHeight);

    }

    public void setAdapter(Adapter adapter) {
        // Detaches from the previous adapter first, so its data changes stop rebuilding this view.
        if (this.adapter != null && dataSetObserver != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        // Passing null only detaches; the existing children stay.
        if (this.adapter != null) {
            dataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    refreshChildren();
                }
            };

            this.adapter.registerDataSetObserver(dataSetObserver);
            // Builds children for the new adapter's current data right away.
            refreshChildren();
        }
    }

    public void setDivider(int color) {
        // Takes effect only in grid mode; see dispatchDraw.
        hasDivider = true;
        dividerPaint.setColor(color);
    }

    /**
     * Like the other setters here, this only stores the value, which is used at the next measure
     * or layout pass.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    /**
     * Limits rows only in free-flow mode; -1 removes the limit.
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    /**
     * A positive value switches onMeasure to grid mode and allows dividers.
     */
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // Null returns without touching the listeners already on children; their click handlers
        // check the field at click time and then do nothing.
        if (this.onItemClickListener == null) {
            return;
        }

        // Binds every current child; children added later are bound in refreshChildren.
        int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            final int index = i;
            View child = getChildAt(i);

            bindItemClick(child, index);
        }

    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    private void refreshChildren() {
        int oldViewCount = getChildCount();
        int newViewCount = adapter.getCount();

        // drop surplus child views
        if (oldViewCount > newViewCount) {
            removeViews(newViewCount, oldViewCount - newViewCount);
        }

        // Existing children are handed to the adapter as the convert view and stay in the same
        // slot. Only positions past the current child count get new views, which receive the click
        // binding and are appended.
        for (int i = 0; i < newViewCount; i++) {
            if (i < getChildCount()) { // rebind existing view
                View oldView = getChildAt(i);
                adapter.getView(i, oldView, this);
            } else {
                // A null return adds nothing for that position; the click binding of later views
                // still uses the adapter index i.
                View currentView = adapter.getView(i, null, null);
                if (currentView != null) {
                    bindItemClick(currentView, i);
                    addView(currentView);
                }

            }

        }
    }

    /**
     * Captures the adapter position at bind time; the listener field is read again on each click.
     */
    private void bindItemClick(View child, final int index) {
        if (onItemClickListener == null) {
            return;
        }

        final View itemView = child;
        final int position = index;
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(LineBreakLayout.this, itemView, position);
                }
            }
        });
    }

    private void init(Context context, AttributeSet attrs) {
        // These values replace the field initializers and serve as fallbacks for the XML spacing
        // attributes.
        verticalSpacing = DensityUtil2.dp2px(10.0F);
        horizontalSpacing = DensityUtil2.dp2px(10.0F);
        lineRect = new Rect();
        gravityRect = new Rect();
        dividerPaint = new Paint();
        dividerPath = new Path();
        if (attrs != null) {
            // Reads gravity, spacings, numColumns and divider colour from android: attributes;
            // maxLine has no attribute here and stays -1.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LineBreakLayout);
            setGravity(a.getInteger(R.styleable.LineBreakLayout_android_gravity, Gravity.NO_GRAVITY));
            setVerticalSpacing(a.getDimensionPixelSize(R.styleable.LineBreakLayout_android_verticalSpacing, verticalSpacing));
            setHorizontalSpacing(a.getDimensionPixelSize(R.styleable.LineBreakLayout_android_horizontalSpacing, horizontalSpacing));
            setNumColumns(a.getInt(R.styleable.LineBreakLayout_android_numColumns, numColumns));
            // The divider is enabled only when the attribute is present.
            if (a.hasValue(R.styleable.LineBreakLayout_android_divider)) {
                setDivider(a.getColor(R.styleable.LineBreakLayout_android_divider, Color.TRANSPARENT));
            }
            a.recycle();

        }
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Receives this layout, the clicked child and the adapter position captured when the child was
     * bound.
     */
    public interface OnItemClickListener {
        void onItemClick(LineBreakLayout parent, View item, int position);
    }

}
