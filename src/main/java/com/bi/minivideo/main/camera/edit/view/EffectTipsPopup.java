/*
 * A bubble popup for an effect tip that opens beside an anchor view and closes itself after three
 * seconds. show either hides an already visible popup or places it according to gravity, then
 * showTip stores a preference flag and schedules the dismissal on a main-thread handler. dismiss
 * removes the pending task before anything else, so an earlier timer cannot close a later popup.
 */
package com.bi.minivideo.main.camera.edit.view;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.yy.mobile.ui.widget.bubblelayout.BubblePopupWindow;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

public class EffectTipsPopup extends BubblePopupWindow {

    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private Handler handler = new Handler(Looper.getMainLooper());

    private void showTip() {
        // Written on every show call, including the call that hides a visible popup; the dismissal
        // runs 3000 ms later.
        CommonPref.instance().putBoolean("pref_edit_tag_remind_popup_state", true);
        handler.postDelayed(dismissTask, 3000L);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (!isShowing()) {
            return;
        }

        super.dismiss();
    }

    @Override
    public void show(View anchor, int gravity) {
        // A second show while visible acts as a toggle and dismisses, but still falls through to
        // showTip.
        if (isShowing()) {
            dismiss();
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int[] windowLoc = new int[2];
            anchor.getLocationInWindow(windowLoc);

            MLog.info("EffectTipsPopup", "screen location " + location[0] + " - " + location[1]);
            MLog.info("EffectTipsPopup", "windowLocation location " + windowLoc[0] + " - " + windowLoc[1]);

            // Coordinates come from the anchor's screen location with gravity 0 as the origin. TOP
            // centres the popup above the anchor: x = anchor left + half anchor width - half popup
            // width, y = anchor top - popup height. Gravity values other than the four cases show
            // nothing.
            switch (gravity) {
                case Gravity.TOP:
                    showAtLocation(anchor, 0, location[0] + anchor.getWidth() / 2 - this.getMeasuredWidth() / 2,
                            location[1] - this.getMeasureHeight());
                    break;

                case Gravity.BOTTOM:
                    showAsDropDown(anchor);
                    break;

                case Gravity.LEFT:
                    showAtLocation(anchor, 0, location[0] - this.getMeasuredWidth(), location[1]);
                    break;

                case Gravity.RIGHT:
                    showAtLocation(anchor, 0, location[0] + anchor.getWidth(), location[1] - anchor.getHeight() / 2);
            }
        }

        showTip();
    }

    /**
     * Passes no content view; the constructor is protected, so only subclasses or code in this
     * package can create it.
     */
    protected EffectTipsPopup() {
        super(null);
    }
}
