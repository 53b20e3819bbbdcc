/*
 * Detects long presses on face grid cells for FloatWinFaceAdapter. A press schedules a delayed
 * task, and any release cancels it and reports through the adapter's faceListener. One
 * LongPressRunnable is created lazily and reused, with its fields overwritten on each press, so
 * only the latest pressed cell is tracked.
 */
package com.duowan.bi.floatwindow.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.floatwindow.view.FloatWinFaceDtItemLayout;
import com.duowan.bi.utils.DensityUtils2;

class FaceTouchListener implements View.OnTouchListener {
    private LongPressRunnable longPressRunnable;
    final FloatWinFaceAdapter adapter;

    FaceTouchListener(FloatWinFaceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (longPressRunnable == null)
                    longPressRunnable = new LongPressRunnable();
                // The cast requires the touched view to be a FloatWinFaceDtItemLayout. Column and
                // data are captured at press time, so the callback reports the cell that was
                // pressed.
                longPressRunnable.colIndex = ((FloatWinFaceDtItemLayout) v).getColIndex();
                longPressRunnable.view = v;
                longPressRunnable.item = ((FloatWinFaceDtItemLayout) v).getData();
                // Cleared so that a release before the delay elapses is not mistaken for a long
                // press left over from an earlier touch.
                longPressRunnable.triggered = false;
                v.postDelayed(longPressRunnable, 600L);
            }
            break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                // 抬起、取消及其他动作都视为松手
                v.removeCallbacks(longPressRunnable);
                if (adapter.faceListener != null) {
                    adapter.faceListener.onTouchRelease();
                }
                // After a long press the release is consumed, so the cell does not also handle it
                // as a click. The padding the task added is reset first.
                if (longPressRunnable.triggered) {
                    v.setPadding(0, 0, 0, 0);
                    return true;
                }
                break;
        }
        return false;
    }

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
            if (adapter.faceListener != null) {
                adapter.faceListener.onItemLongPress(view, item, colIndex);
            }
            triggered = true;
            view.setPadding(padding, padding, padding, padding);
        }
    }
}
