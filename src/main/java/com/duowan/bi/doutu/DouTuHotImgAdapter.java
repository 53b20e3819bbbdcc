/*
 * Lays out a flat list of hot images as a grid of three per row for a list view. getCount reports
 * rows, getRowItems slices up to three items for a row, and bindRow gives each filled cell its
 * item, its absolute index in items and a square size from calcCellWidth. Row views are recycled
 * through a holder kept in the view's tag, so each bind first resets placeholders and the divider.
 * Each filled cell gets a DouTuImgTouchListener whose gesture detector shows a preview on long
 * press while holding off the parent's touch interception, and turns a single tap into a delayed
 * performClick on the cell.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.doutu.view.DouTuImgLayout;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.LongPressPreviewManager;
import com.duowan.bi.utils.ScreenUtils;
import com.dralavo.commonutil.util.LogUtil;

import java.util.List;

public class DouTuHotImgAdapter extends BaseListAdapter<DouTuHotImg> {
    /**
     * Handed to each filled cell with its absolute index; rows bound before setImgClickListener is
     * called keep the old value until they are bound again.
     */
    private DouTuImgLayout.OnDataClickListener imgClickListener;

    public DouTuHotImgAdapter(Context aContext) {
        super(aContext);
    }

    @Override
    public List<DouTuHotImg> getItems() {

        return items;
    }

    @Override
    public int getCount() {
        // Rows of three, rounded up: 7 items give ceil(7 / 3) = 3 rows, the last holding one
        // image; a null or empty list gives no rows.
        if (items == null || items.size() == 0) {
            return 0;
        }

        double ceil = Math.ceil((double) items.size() / 3);
        return (int) ceil;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DouTuHotImgHolder holder;

        if (convertView != null) {
            holder = (DouTuHotImgHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.doutu_hot_img_list_item_layout, parent, false);
            holder = new DouTuHotImgHolder(convertView);
        }

        // Placeholders are set on every bind, for new and recycled rows alike, before the cells
        // get their data.
        resetPlaceholders(holder);

        updateDividerVisibility(position, holder.divider);

        bindRow(position, parent, holder);
        return convertView;
    }


    private void updateDividerVisibility(int position, View divider) {
        int size = items.size();
        if (position == size - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    private void resetPlaceholders(DouTuHotImgHolder holder) {
        holder.cellOne.setPlaceholderImage(R.color.bg_list_img_default_color);
        holder.cellTwo.setPlaceholderImage(R.color.bg_list_img_default_color);
        holder.cellThree.setPlaceholderImage(R.color.bg_list_img_default_color);
    }

    /**
     * When getRowItems returns null or an empty slice, all three cells are hidden; otherwise a
     * cell with no item left in the row is bound with null.
     */
    private void bindRow(int index, ViewGroup parent, DouTuHotImgHolder holder) {
        List<DouTuHotImg> rowItems = getRowItems(index);
        if (rowItems == null || rowItems.size() == 0) {
            holder.cellOne.setVisibility(View.GONE);
            holder.cellTwo.setVisibility(View.GONE);
            holder.cellThree.setVisibility(View.GONE);
        } else {
            int size = rowItems.size();
            DouTuHotImg cellOneItem = null;
            DouTuHotImg cellTwoItem = null;
            DouTuHotImg cellThreeItem = null;

            if (size > 0) {
                cellOneItem = rowItems.get(0);
                // The index passed is the item's position in the whole list: row 2 gives 6, 7 and
                // 8 to its three cells.
                holder.cellOne.setClickData(imgClickListener, index * 3);
                // A new listener is made on each bind and replaces the one a recycled cell had for
                // its earlier row.
                holder.cellOne.setOnTouchListener(new DouTuImgTouchListener(context, parent, cellOneItem));
            }
            if (size > 1) {
                cellTwoItem = rowItems.get(1);
                holder.cellTwo.setClickData(imgClickListener, index * 3 + 1);
                holder.cellTwo.setOnTouchListener(new DouTuImgTouchListener(context, parent, cellTwoItem));
            }
            if (size > 2) {
                cellThreeItem = rowItems.get(2);
                holder.cellThree.setClickData(imgClickListener, index * 3 + 2);
                holder.cellThree.setOnTouchListener(new DouTuImgTouchListener(context, parent, cellThreeItem));
            }

            // All three cells share one square size, so the width result is also used as the
            // height.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(calcCellWidth(3), calcCellWidth(3));

            holder.cellOne.setLayoutParams(param);
            holder.cellTwo.setLayoutParams(param);
            holder.cellThree.setLayoutParams(param);

            holder.cellOne.bindData(cellOneItem);
            holder.cellTwo.bindData(cellTwoItem);
            holder.cellThree.bindData(cellThreeItem);
        }
    }


    /**
     * 计算单元格宽度
     *
     * @param columns 一行的图片数量
     */
    private int calcCellWidth(int columns) {
        int cellWidth = 0;
        if (columns > 0) {
            // Gaps between cells: 10dp for each of the columns - 1 gaps.
            int marginHorizontal = DensityUtils2.dpToPx(10.0F, AppUtils.getApplication().getResources().getDisplayMetrics()) * (columns - 1);
            // 10dp of padding on each side of the row.
            int paddingTotal = DensityUtils2.dpToPx(10.0F, AppUtils.getApplication().getResources().getDisplayMetrics()) * 2;

            // If 10dp converts to 30px on a 1080px-wide screen, the row is 1080 - 60 - 60 = 960px
            // and each of three cells is 320px; integer division drops any remainder, and columns
            // of zero or less give 0.
            int rowWidth = ScreenUtils.getScreenWidth(AppUtils.getApplication()) - marginHorizontal - paddingTotal;

            cellWidth = rowWidth / columns;
        }

        return cellWidth;
    }


    /**
     * Returns a view backed by items rather than a copy, covering fromIndex up to but not
     * including toIndex; an index at or past getCount() returns null.
     */
    private List<DouTuHotImg> getRowItems(int index) {
        if (index >= getCount()) {
            return null;
        }

        int fromIndex = index * 3;
        int toIndex = 0;
        // Full rows end at (index + 1) * 3, but the last row ends at items.size(): with 7 items,
        // row 2 is subList(6, 7).
        if (index == getCount() - 1) {
            toIndex = items.size();
        } else {
            toIndex = (index + 1) * 3;
        }

        return items.subList(fromIndex, toIndex);
    }

    private static class DouTuHotImgHolder {
        DouTuImgLayout cellOne;
        DouTuImgLayout cellTwo;
        DouTuImgLayout cellThree;
        View divider;

        public DouTuHotImgHolder(View itemView) {
            cellOne = (DouTuImgLayout) itemView.findViewById(R.id.hot_img_cell_one);
            cellTwo = (DouTuImgLayout) itemView.findViewById(R.id.hot_img_cell_two);
            cellThree = (DouTuImgLayout) itemView.findViewById(R.id.hot_img_cell_three);
            divider = itemView.findViewById(R.id.divider);
            // getView casts convertView.getTag() to this holder, so the tag has to be set before
            // the view is recycled.
            itemView.setTag(this);
        }
    }


    public void setImgClickListener(DouTuImgLayout.OnDataClickListener imgClickListener) {
        this.imgClickListener = imgClickListener;
    }

    /**
     * Feeds every touch on one cell to a GestureDetector; ACTION_UP is always reported as
     * consumed.
     */
    public static class DouTuImgTouchListener implements View.OnTouchListener {

        private Context context;
        private GestureDetector detector;
        private DouTuHotImg image;
        private ViewGroup parent;
        /**
         * Set on every onTouch so the gesture callbacks, which only receive the event, know which
         * view to click.
         */
        private View touchedView;

        public DouTuImgTouchListener(Context context, ViewGroup parent, DouTuHotImg image) {
            this.context = context;
            this.image = image;
            this.parent = parent;
            detector = new GestureDetector(context, new DouTuImgGestureListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touchedView = v;

            int action = event.getAction();
            LogUtil.logDebug(action);

            // The detector sees ACTION_UP before the preview is dismissed, so onSingleTapUp can
            // still run for that release.
            boolean result = detector.onTouchEvent(event);

            // Any release ends the long-press preview and lets the parent intercept again,
            // whatever the detector returned.
            if (action == MotionEvent.ACTION_UP) {
                parent.requestDisallowInterceptTouchEvent(false);
                LongPressPreviewManager.instance.dismiss();
                return true;
            }

            return result;
        }


        class DouTuImgGestureListener extends GestureDetector.SimpleOnGestureListener {
            /**
             * Kept in one field so onSingleTapUp can cancel a pending click before posting
             * another; it clicks whichever view was touched last.
             */
            Runnable clickRunnable = new Runnable() {
                @Override
                public void run() {
                    if (touchedView != null) {
                        touchedView.performClick();
                    }
                }
            };

            @Override
            public void onLongPress(MotionEvent e) {
                LogUtil.logDebug((Object) "onLongPress");

                // Stops the parent list from intercepting, so the following moves stay with this
                // cell while the preview is up, until ACTION_UP releases it.
                parent.requestDisallowInterceptTouchEvent(true);

                LongPressPreviewManager.instance.show(context, image.getPictureUrl());
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                LogUtil.logDebug((Object) "onSingleTapUp");

                parent.requestDisallowInterceptTouchEvent(false);
                touchedView.removeCallbacks(clickRunnable);
                // The click runs 250 ms later instead of now; removing the pending runnable first
                // means two quick taps queue only one click.
                touchedView.postDelayed(clickRunnable, 250L);
                return true;
            }
        }
    }
}
