/*
 * Flattens sections into list positions: each section takes one header position plus one position
 * per row of columnCount items. locate walks the sections to map a position back to a section
 * index and a row. getCount, getItemViewType and getView all rely on it, so the row arithmetic in
 * rowsOf must stay the same everywhere. Rows are LinearLayouts of equal-weight cells, reused when
 * the list recycles a row view.
 */
package com.duowan.biger;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that shows sections as a grid: each section is a header row followed by rows of
 * columnCount cells, with columnSpace pixels between cells. Subclasses make the header view and
 * each cell; a cell position past the end of its section is still asked for, so the last row keeps
 * its columns.
 */
public abstract class SectionAdapter<H, I> extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    /** One section: its header and its items. */
    public static class Section<H, I> {
        private final H header;
        private final List<I> items;

        public Section(H header, List<I> items) {
            this.header = header;
            // A null item list becomes empty, so the section still shows its header with no rows.
            this.items = items != null ? items : new ArrayList<I>();
        }

        public H getHeader() {
            return header;
        }

        public int getItemCount() {
            return items.size();
        }

        public I getItem(int position) {
            return items.get(position);
        }

        public List<I> getItems() {
            return items;
        }
    }

    protected final Context context;
    private final List<Section<H, I>> sections = new ArrayList<>();
    private final int columnCount;
    private final int columnSpace;

    public SectionAdapter(Context context, List<Section<H, I>> sections, int columnCount, int columnSpace) {
        this.context = context;
        // At least one column, so rowsOf never divides by zero.
        this.columnCount = Math.max(1, columnCount);
        this.columnSpace = columnSpace;
        if (sections != null) {
            // The caller's list is copied into this adapter's own list, but the Section objects
            // themselves are shared.
            this.sections.addAll(sections);
        }
    }

    public abstract View getHeaderView(Section<H, I> section, View convertView, ViewGroup parent);

    public abstract View getItemView(Section<H, I> section, int position, View convertView, ViewGroup parent);

    /** Replaces the sections (cleanHold) or appends to them. */
    public void setItems(List<Section<H, I>> items, boolean cleanHold) {
        if (cleanHold) {
            // Without cleanHold, the new sections are added after the current ones.
            sections.clear();
        }
        if (items != null) {
            sections.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<Section<H, I>> getSections() {
        return sections;
    }

    private int rowsOf(Section<H, I> section) {
        // Ceiling division: 7 items in 3 columns give 3 rows, and 0 items give 0 rows.
        return (section.getItemCount() + columnCount - 1) / columnCount;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Section<H, I> section : sections) {
            count += 1 + rowsOf(section);
        }
        return count;
    }

    /** The section of a list position and the row in it: -1 for the header. */
    private int[] locate(int position) {
        // Example with 3 columns and sections of 7 and 2 items: the first section takes positions
        // 0 to 3 (header plus 3 rows). Position 5 therefore becomes 1 in the second section, which
        // spans 2 positions, so the result is {1, 0}, its first row.
        for (int i = 0; i < sections.size(); i++) {
            int rows = 1 + rowsOf(sections.get(i));
            if (position < rows) {
                return new int[]{i, position - 1};
            }
            position -= rows;
        }
        // Past the last section, both values are -1.
        return new int[]{-1, -1};
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        // Returns the whole section for both header and row positions, not a single item.
        return at[0] < 0 ? null : sections.get(at[0]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A row index of -1 marks the header.
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        Section<H, I> section = sections.get(at[0]);
        if (at[1] < 0) {
            return getHeaderView(section, convertView, parent);
        }
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
        }
        // Index of the row's first item within its section. Row 2 with 3 columns asks for items 6,
        // 7 and 8, even when the section has only 7.
        int first = at[1] * columnCount;
        for (int c = 0; c < columnCount; c++) {
            // Cells are reused from the recycled row by column, and a view handed back unchanged
            // keeps its layout params.
            View old = c < row.getChildCount() ? row.getChildAt(c) : null;
            View cell = getItemView(section, first + c, old, row);
            if (cell != old) {
                if (old != null) {
                    // A new cell replaces the old one at the same column, so later columns keep
                    // their indexes.
                    row.removeViewAt(c);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                // Zero width with equal weight splits the row evenly. The gap goes left of every
                // cell except the first, and above every row but not above headers.
                lp.leftMargin = c == 0 ? 0 : columnSpace;
                lp.topMargin = columnSpace;
                row.addView(cell, c, lp);
            }
        }
        return row;
    }
}
