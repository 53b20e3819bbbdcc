/*
 * Shows DouTuHotImg items in a list whose rows each hold four image cells. getView inflates or
 * recycles a row and resets placeholders. bindRow then takes that row's group of four items, binds
 * each cell with its column index, and attaches the shared touch listener and the click callback.
 * The touch listener turns a press held past a delay into a long press reported through
 * ItemTouchListener, and it reports every release too. releaseImages walks the visible rows to
 * release their cells' images.
 */
package com.duowan.bi.floatwindow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.bi.BaseFragment;
import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.floatwindow.view.FloatWinDoutuItemLayout;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.biger.BiBaseListView;
import com.dralavo.commonutil.util.Callbacks;

import java.io.File;
import java.util.List;

public class FloatWinDoutuAdapter extends BaseListAdapter<DouTuHotImg> {

    private LayoutInflater inflater;

    protected Callbacks.ColorSelectFunc<DouTuHotImg, File, Void> itemClickListener; // 图片点击事件

    private ItemTouchListener touchCallback; // 长按,松手事件

    private BaseFragment fragment;

    public FloatWinDoutuAdapter(Context context, BaseFragment fragment) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }

    /**
     * Returns the items for a row: four per row starting at position*4, with the last row running
     * to the end of the list. For 10 items and last row 2 this is subList(8, 10), two items. A
     * position at or past getCount() gives null. The result is a subList view of items.
     */
    protected List<DouTuHotImg> getRowItems(int position) {
        int count = getCount();
        if (position >= count) {
            return null;
        }
        int start = position * 4;
        int end = count - 1 == position ? items.size() : (position + 1) * 4;
        List<DouTuHotImg> subList = items.subList(start, end);
        return subList;
    }

    @Override
    public int getCount() {
        // There are no rows while the fragment is not attached to an activity, so the list renders
        // empty then.
        if (fragment == null || fragment.getActivity() == null) {
            return 0;
        }
        // The row count comes from the base class's page count, with four items per page.
        return getPageCount(4);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = null;
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.float_win_doutu_list_item, null);
            holder = new ViewHolder(context, rowView);
        } else {
            rowView = convertView;
            // A recycled row carries its ViewHolder as the tag set in the ViewHolder constructor.
            holder = (ViewHolder) rowView.getTag();
        }
        //更新当前列表底图
        setPlaceholders(holder);
        bindRow(position, holder);

        return rowView;
    }

    public void setItemClickListener(Callbacks.ColorSelectFunc<DouTuHotImg, File, Void> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void setPlaceholders(ViewHolder holder) {
        holder.firstImage.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
        holder.secondImage.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
        holder.thirdImage.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
        holder.fourthImage.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
    }

    /**
     * Returns how many items the row shows, 0 to 4. Only the last row shows the bottom divider,
     * and an empty row is hidden and gets no bindings.
     */
    protected int bindRow(int position, ViewHolder holder) {
        if (position == getCount()-1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        List<DouTuHotImg> rowItems = getRowItems(position);
        if (rowItems == null || rowItems.size() == 0) {
            holder.rootView.setVisibility(View.GONE);
            return 0;
        }

        holder.rootView.setVisibility(View.VISIBLE);

        int size = rowItems.size();
        DouTuHotImg firstItem = null;
        DouTuHotImg secondItem = null;
        DouTuHotImg thirdItem = null;
        DouTuHotImg fourthItem = null;
        // The cases fall through. With 3 items, cases 3, 2 and 1 run and fill the first three
        // slots, leaving fourthItem null, so that cell is bound with null.
        switch (size) {
            case 4:
                fourthItem = rowItems.get(3);
            case 3:
                thirdItem = rowItems.get(2);
            case 2:
                secondItem = rowItems.get(1);
            case 1:
                firstItem = rowItems.get(0);
        }

        holder.firstImage.bindData(firstItem, 0);
        holder.secondImage.bindData(secondItem, 1);
        holder.thirdImage.bindData(thirdItem, 2);
        holder.fourthImage.bindData(fourthItem, 3);

        // The same listener instance serves every cell in every row. It reads the column and data
        // from the touched view itself.
        holder.firstImage.setOnTouchListener(touchListener);
        holder.secondImage.setOnTouchListener(touchListener);
        holder.thirdImage.setOnTouchListener(touchListener);
        holder.fourthImage.setOnTouchListener(touchListener);

        holder.firstImage.setOnItemClickListener(itemClickListener);
        holder.secondImage.setOnItemClickListener(itemClickListener);
        holder.thirdImage.setOnItemClickListener(itemClickListener);
        holder.fourthImage.setOnItemClickListener(itemClickListener);

        return size;
    }

    //触摸事件: 按住 600ms 视为长按
    protected View.OnTouchListener touchListener = new View.OnTouchListener() {
        // One runnable is reused for presses on any cell, so only the latest press can be pending.
        private LongPressRunnable longPressRunnable;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (longPressRunnable == null)
                        longPressRunnable = new LongPressRunnable();
                    // The cell must be a FloatWinDoutuItemLayout. Its column and data are captured
                    // when the finger goes down.
                    longPressRunnable.colIndex = ((FloatWinDoutuItemLayout) v).getColIndex();
                    longPressRunnable.view = v;
                    longPressRunnable.item = ((FloatWinDoutuItemLayout) v).getData();
                    // Cleared so that only a press held for the whole delay counts as a long
                    // press.
                    longPressRunnable.triggered = false;
                    // The task runs after the delay unless a release removes it first.
                    v.postDelayed(longPressRunnable, 600L);
                }
                break;
                case MotionEvent.ACTION_MOVE:
                    break;
                default:
                    // 抬起、取消及其他动作都视为松手
                    v.removeCallbacks(longPressRunnable);
                    if (touchCallback != null) {
                        touchCallback.onTouchRelease();
                    }
                    // After a long press the release is consumed, so the cell does not also treat
                    // it as a click. The 5dp inset added by the task is undone first.
                    if (longPressRunnable.triggered) {
                        v.setPadding(0, 0, 0, 0);
                        return true;
                    }
                    break;
            }
            return false;
        }

        // Runs once the hold delay passes: it notifies touchCallback, marks the press as long and
        // insets the view by 5dp on every side.
        class LongPressRunnable implements Runnable {
            public View view;
            public DouTuHotImg item;
            public boolean triggered = false;
            public int colIndex = 0;
            private final int padding = DensityUtils2.dpToPx(5.0F);

            public LongPressRunnable() {
            }

            @Override
            public void run() {
                if (touchCallback != null) {
                    touchCallback.onItemLongPress(view, item, colIndex);
                }
                triggered = true;
                view.setPadding(padding, padding, padding, padding);
            }
        }
    };

    /**
     * Only rows currently attached as children of the list are visited, and rows without a
     * ViewHolder tag are skipped.
     */
    public void releaseImages(BiBaseListView listView) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            ViewHolder holder = (ViewHolder) listView.getChildAt(i).getTag();
            if (holder == null)
                continue;
            holder.firstImage.release();
            holder.secondImage.release();
            holder.thirdImage.release();
            holder.fourthImage.release();
        }
    }

    public void setTouchCallback(ItemTouchListener touchCallback) {
        this.touchCallback = touchCallback;
    }

    /**
     * Receives a long press with the cell's view, item and column index, and receives every
     * release.
     */
    public interface ItemTouchListener{
        void onItemLongPress(View view, DouTuHotImg item, int colIndex);
        void onTouchRelease();
    }

    protected static class ViewHolder {
        View rootView;
        FloatWinDoutuItemLayout firstImage; // 第一张图
        FloatWinDoutuItemLayout secondImage; // 第二张图
        FloatWinDoutuItemLayout thirdImage; // 第三张图
        FloatWinDoutuItemLayout fourthImage; // 第四张图
        View divider;

        /**
         * Finds the four cells and the divider, stores itself as the row's tag, and sizes each
         * cell as a square.
         */
        public ViewHolder(Context context, View rootView) {
            this.rootView = rootView;
            this.firstImage = (FloatWinDoutuItemLayout) rootView.findViewById(R.id.float_win_dt_sdv0);
            this.secondImage = (FloatWinDoutuItemLayout) rootView.findViewById(R.id.float_win_dt_sdv1);
            this.thirdImage = (FloatWinDoutuItemLayout) rootView.findViewById(R.id.float_win_dt_sdv2);
            this.fourthImage = (FloatWinDoutuItemLayout) rootView.findViewById(R.id.float_win_dt_sdv3);
            this.divider = rootView.findViewById(R.id.bottom_divider);
            rootView.setTag(this);

            int spaceSize = 10;
            int space = ScreenUtils.dip2px(context, spaceSize);
            // Five 10dp gaps are removed from the screen width and the rest is split four ways. If
            // 10dp converts to 30px on a 1080px screen, each cell is (1080 - 150) / 4 = 232px.
            // Each cell takes one gap as its left margin, which leaves the fifth gap at the right.
            int size = (ScreenUtils.getScreenWidth(context) - (space * 5)) / 4;

            // One LayoutParams object is shared by all four cells.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
            p.leftMargin = space;
            firstImage.setLayoutParams(p);
            secondImage.setLayoutParams(p);
            thirdImage.setLayoutParams(p);
            fourthImage.setLayoutParams(p);
        }
    }
}
