/*
 * Turns raw touches on one list cell into tap, double-tap, long-press and lift events for a single
 * CommentItem. The events go to a CommentResourceActionListener and to the RecyclerView's
 * ResourceAdapter. onTouch stores the touched view in currentView, then feeds the event to a
 * GestureDetector whose GestureHandler reads that same field. A confirmed single tap posts a
 * delayed performClick on the view, and a double tap that arrives before it runs cancels it. A
 * long press stops the RecyclerView from intercepting touches until the finger lifts or the
 * gesture is cancelled.
 */
package com.duowan.bi.biz.comment.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.CommentResourceActionListener;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.dralavo.commonutil.util.LogUtil;

public class ResourceTouchListener implements View.OnTouchListener {

    private GestureDetector gestureDetector;
    private CommentItem resource;
    private RecyclerView recyclerView;
    private CommentResourceActionListener callback;
    /**
     * Replaced on every touch event; the gesture callbacks and clickRunnable act on whichever view
     * was touched last.
     */
    private View currentView;

    /**
     * GestureHandler extends SimpleOnGestureListener, which also implements the double-tap
     * listener, so the detector delivers onDoubleTap and onSingleTapConfirmed as well as the basic
     * gestures.
     */
    public ResourceTouchListener(RecyclerView recyclerView, CommentItem item, CommentResourceActionListener callback) {
        this.resource = item;
        this.recyclerView = recyclerView;
        this.callback = callback;
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureHandler());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        currentView = v;
        int action = event.getAction();
        // The detector runs before the switch, so any gesture callbacks for this event fire first,
        // with currentView already set.
        boolean retVal = gestureDetector.onTouchEvent(event);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            // Every lift calls callback.onItemTouchUp and is consumed, including lifts that end a tap or a
            // long press. Parent interception is re-allowed so list scrolling resumes.
            case MotionEvent.ACTION_UP:
                if (callback != null) {
                    callback.onItemTouchUp(currentView, resource);
                }
                recyclerView.requestDisallowInterceptTouchEvent(false);
                return true;
            // A cancel only re-allows interception; unlike a lift, it does not call onItemTouchUp,
            // and it returns the detector's result.
            case MotionEvent.ACTION_CANCEL:
                recyclerView.requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return retVal;
    }

    class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogUtil.logDebug((Object) "onDoubleTap");
            // Drops the click posted by onSingleTapUp for the first tap, so a double tap does not
            // also click the view.
            currentView.removeCallbacks(clickRunnable);
            if (callback != null) {
                boolean consumed = callback.onItemDoubleTap(currentView,
                        resource);
                // When callback.onItemDoubleTap returns false, the double tap is still consumed but the icon is
                // left as it is.
                if (!consumed) {
                    return true;
                }

                try {
                    // The cast and the lookups can fail, for example if the adapter is another
                    // type or the resource is no longer in the data; the catch below logs this and
                    // the double tap stays consumed.
                    ResourceAdapter adapter = (ResourceAdapter) recyclerView.getAdapter();
                    int pos = adapter.getData().indexOf(resource);

                    // getViewByPosition counts header rows, so the data index is offset by them:
                    // data index 2 with one header looks up row 3.
                    ImageView imageView = (ImageView) adapter.getViewByPosition(pos + adapter.getHeaderLayoutCount(), R.id.favor_iv);
                    // A state of 1 maps to icon 1; any other state maps to icon 2.
                    adapter.setStatusIcon(imageView, resource.getState() == 1 ? 1 : 2, true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            LogUtil.logDebug((Object) "onLongPress");
            // dont allow scroll until finger up
            recyclerView.requestDisallowInterceptTouchEvent(true);

            if (callback != null) {
                callback.onItemLongPress(currentView, resource);
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            LogUtil.logDebug((Object) "onSingleTapConfirmed");
            ((ResourceAdapter) recyclerView.getAdapter()).onClick(currentView);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            LogUtil.logDebug((Object) "onSingleTapUp");
            recyclerView.requestDisallowInterceptTouchEvent(false);

            currentView.removeCallbacks(clickRunnable);
            // Any pending click is removed before a new one is posted, so repeated taps leave at
            // most one performClick queued, run 250 ms later.
            currentView.postDelayed(clickRunnable, 250L);
            return true;
        }

        Runnable clickRunnable = new Runnable() {
            @Override
            public void run() {
                // Guards the click posted 250 ms earlier.
                if (currentView != null) {
                    currentView.performClick();
                }
            }
        };

    }
}
