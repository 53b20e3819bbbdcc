/*
 * RecyclerView that tells a single listener whether a finger is on it, then passes every touch
 * event on to normal RecyclerView dispatch unchanged.
 */
package com.duowan.bi.biz.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecommendedUserRecyclerView extends RecyclerView {

    public interface OnTouchStateListener{
        void onTouchStateChanged(boolean touch);
    }

    private OnTouchStateListener touchListener;

    public RecommendedUserRecyclerView(Context context) {
        super(context);
        initialize(context);
    }

    public RecommendedUserRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public RecommendedUserRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down and every move report true, so the listener hears true repeatedly while dragging;
        // up and cancel report false. Other actions, including secondary-pointer events whose
        // getAction value carries a pointer index, match no case and report nothing.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (touchListener != null){
                    touchListener.onTouchStateChanged(true);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (touchListener != null){
                    touchListener.onTouchStateChanged(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initialize(Context context){

    }


    /**
     * Holds one listener: a later call replaces it, and null stops the reports.
     */
    public void setTouchEvent(OnTouchStateListener listener){
        this.touchListener = listener;
    }
}
