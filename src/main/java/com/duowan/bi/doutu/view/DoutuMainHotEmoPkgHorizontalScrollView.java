/*
 * Horizontal strip that, after each touch ends, waits for scrolling to stop and then saves the
 * furthest item index brought into view. A touch-down sets the touching flag and reports a scroll
 * event. A touch-up or cancel restarts a runnable that polls getScrollX every 50 ms until two
 * reads match. The saved value only grows, because it is written only when the new index is larger
 * than the stored one.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.duowan.bi.R;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.ScreenUtils;
import com.dralavo.commonutil.util.PreferenceStore;

public class DoutuMainHotEmoPkgHorizontalScrollView extends HorizontalScrollView {

    private Context context;

    private boolean touching = false;

    private Handler scrollHandler = new Handler();

    private ScrollType scrollType = ScrollType.IDLE;

    /**
     * Starts at 1, not 0, so a first poll at scroll position 0 does not match and runs one more 50
     * ms check before settling.
     */
    private int lastScrollX = 1;

    private int itemWidth;

    public DoutuMainHotEmoPkgHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // One item cell plus its 10 dp gap; with a 1080 px screen at 3 px per dp, the cell is 261
        // and itemWidth is 291.
        itemWidth = computeCellWidth(4) + DensityUtils.dip2px(context, 10.0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                EventReporter.reportEvent(getContext(), "ZBHotEmojiPkgScollCount");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Removing before posting keeps only one polling chain alive when several up or
                // cancel events arrive.
                scrollHandler.removeCallbacks(scrollRunnable);
                scrollHandler.post(scrollRunnable);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTouching() {
        return touching;
    }

    // Polls the scroll position until it settles, then records how many items have been shown
    private Runnable scrollRunnable = new Runnable() {
        public void run() {
            if (lastScrollX == getScrollX()) {
                scrollType = ScrollType.IDLE;
                // Right edge of the visible area; dividing by itemWidth counts the items reached,
                // e.g. (500 + 1080) / 291 = 5, compared with a default of 4.
                int movedWidth = lastScrollX + DensityUtils.getScreenWidth(context);
                int index = movedWidth / itemWidth;
                int preIndex = PreferenceStore.getIntForRes(R.string.pref_key_hot_emo_pkg_display_item, 4);
                if (preIndex < index) {
                    PreferenceStore.putIntForRes(R.string.pref_key_hot_emo_pkg_display_item, index);
                }
                scrollHandler.removeCallbacks(this);
            } else {
                scrollType = ScrollType.FLING;
                lastScrollX = getScrollX();
                scrollHandler.postDelayed(this, 50);
            }
        }
    };

    /**
     * Takes hDivCnt 10 dp gaps off the screen width, splits the rest into 11 units and returns
     * three, e.g. (1080 - 120) / 11 = 87, times 3 = 261.
     */
    private int computeCellWidth(int hDivCnt) {
        Context application = AppUtils.getApplication();
        int width = ScreenUtils.getScreenWidth(application);
        int hPadding = 10;
        hPadding = DensityUtils2.dpToPx((float) hPadding, application.getResources().getDisplayMetrics());
        int erPic = 11;
        int onePicW = (width - hPadding * hDivCnt) / erPic;
        int width1 = onePicW * 3;
        return width1;
    }

    enum ScrollType {
        IDLE,
        TOUCH_SCROLL,
        FLING
    }
}
