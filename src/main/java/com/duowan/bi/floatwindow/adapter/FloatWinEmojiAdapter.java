/*
 * Grid adapter for hot images in the floating window. Each cell gets its own touch listener, which
 * turns raw touches into single tap, double tap, long press and release events for an
 * EmojiItemListener. A single tap performs the view's click after a 250 ms delay, and a double tap
 * may cancel that pending click. A long press stops the RecyclerView from intercepting and insets
 * the cell by 5dp until the finger lifts.
 */
package com.duowan.bi.floatwindow.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.ScreenUtils;
import com.dralavo.commonutil.util.LogUtil;

public class FloatWinEmojiAdapter extends BaseQuickAdapter<DouTuHotImg, FloatWinEmojiViewHolder> {

    private final int itemWidth;

    private EmojiItemListener listener;

    public FloatWinEmojiAdapter(Context context) {
        super(R.layout.float_win_emoji_layout);
        int padding = ScreenUtils.dip2px(context, 50.0F);
        // Example: on a 1080px-wide screen at density 3, the padding is 150px, so each cell is
        // (1080 - 150) / 4 = 232px tall.
        itemWidth = (ScreenUtils.getScreenWidth() - padding) / 4;
    }

    @Override
    protected void convert(FloatWinEmojiViewHolder helper, DouTuHotImg item) {
        helper.setData(item, itemWidth);

        View itemView = helper.getConvertView();
        // A new touch listener is made on every bind so that it holds the current item and
        // position. A listener set through setListener reaches only rows bound after that call.
        itemView.setOnTouchListener(new EmojiTouchListener(getRecyclerView(), item, helper.getLayoutPosition(), listener));
    }

    public void setListener(EmojiItemListener listener) {
        this.listener = listener;
    }

    /**
     * onItemDoubleTap returns true to keep the pending single-tap click and false to cancel it.
     * column is the position modulo 4.
     */
    public interface EmojiItemListener {

        boolean onItemDoubleTap(DouTuHotImg img);


        void onItemLongPress(View itemView, DouTuHotImg img, int column);


        void onTouchReleased();
    }

    public static class EmojiTouchListener implements View.OnTouchListener {

        private final int padding = DensityUtils2.dpToPx(5.0F);

        private DouTuHotImg img;
        private int column;

        private RecyclerView recyclerView;
        private GestureDetector gestureDetector;
        private EmojiItemListener listener;

        private View touchedView;

        public EmojiTouchListener(RecyclerView recyclerView, DouTuHotImg img, int position, EmojiItemListener listener) {
            this.img = img;
            // The column assumes a four-column grid; for example, position 6 gives column 2.
            this.column = position % 4;
            this.recyclerView = recyclerView;
            this.listener = listener;
            gestureDetector = new GestureDetector(this.recyclerView.getContext(), new EmojiGestureListener());
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            touchedView = view;

            int action = motionEvent.getAction();
            LogUtil.logDebug(action);
            // Every event goes to the detector first, including ACTION_UP, which the switch then
            // also handles itself.
            boolean repeat = gestureDetector.onTouchEvent(motionEvent);

            switch (action) {
                // Lifting the finger always reports the release, clears any long-press inset and
                // lets the RecyclerView intercept again. The event is consumed whatever the
                // detector returned.
                case MotionEvent.ACTION_UP:
                    if (listener != null) {
                        listener.onTouchReleased();
                    }
                    view.setPadding(0, 0, 0, 0);
                    recyclerView.requestDisallowInterceptTouchEvent(false);
                    return true;
            }

            return repeat;
        }

        class EmojiGestureListener extends GestureDetector.SimpleOnGestureListener {

            /**
             * onSingleTapUp schedules this runnable and onDoubleTap may cancel it. It clicks
             * whichever view was touched last.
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
            public boolean onSingleTapUp(MotionEvent e) {
                LogUtil.logDebug("onSingleTapUp");
                // Interception is given back to the parent. Any click already pending on the view
                // is removed before a new one is posted, so at most one click is queued.
                recyclerView.requestDisallowInterceptTouchEvent(false);

                // the click is delayed so that a double tap can still cancel it
                touchedView.removeCallbacks(clickRunnable);
                touchedView.postDelayed(clickRunnable, 250);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                LogUtil.logDebug("onDoubleTap");
                boolean c = true;
                if (listener != null) {
                    c = !listener.onItemDoubleTap(img);
                }

                if (c) {
                    touchedView.removeCallbacks(clickRunnable);
                }

                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                LogUtil.logDebug("onLongPress");
                // Keeps the parent from scrolling while the finger stays down after a long press;
                // ACTION_UP gives interception back.
                recyclerView.requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onItemLongPress(touchedView, img, column);
                }
                touchedView.setPadding(padding, padding, padding, padding);
            }
        }
    }
}
