/*
 * A RecyclerView that tells one listener when a settling scroll starts and when scrolling goes
 * idle, then which position settled. After scrollToPosition it reports the requested position, and
 * after idle it reports the first fully visible item. Settled reports are posted to the view's
 * Handler after a few milliseconds. They are dropped if the view has no Handler.
 */
package com.bi.minivideo.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VideoRecyclerView extends RecyclerView {

    private VideoScrollListener listener;
    /**
     * Holds the most recently posted settled report; each new report replaces it.
     */
    private Runnable pendingScroll;

    public interface VideoScrollListener {
        void onPositionSettled(int position);
        void onAnimationEnd();
        void onAnimationStart();
    }

    public VideoRecyclerView(Context context) {
        super(context);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        if(listener == null||listener==null){
            return;
        }
        // Posted with a 10 ms delay instead of called directly, so the report arrives after this
        // call returns.
        pendingScroll = ()->{
            listener.onPositionSettled(position);
        };
        if(getHandler()!=null){
            getHandler().postDelayed(pendingScroll,10);
        }
    }



    public void setScrollCompletePositionListener(VideoScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            if(listener != null){
                listener.onAnimationEnd();
                // The cast assumes the layout manager is a LinearLayoutManager.
                int position=((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                // -1 (NO_POSITION) means no item is fully visible, so no settled position is
                // reported.
                if(position>=0){
                    pendingScroll = ()->{
                        listener.onPositionSettled(position);
                    };
                    if(getHandler()!=null){
                        getHandler().postDelayed(pendingScroll,5);
                    }
                }
            }
        }else if(state == SCROLL_STATE_SETTLING){
            if(listener!=null){
                listener.onAnimationStart();
            }
        }
    }
}
