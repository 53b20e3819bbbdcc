/*
 * Puts the pull-to-refresh frame back into its resting layout when it resets. The frame's top
 * padding becomes scrollThreshold and its first child's padding is cleared, the reverse of the
 * swap ListTouchListener makes on an upward drag; the other callbacks do nothing.
 */
package com.duowan.bi.view.ptr;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

class HeaderPaddingListener implements PtrUIHandler {
    
    /**
     * Read on every reset without a null check, so it must be assigned before the frame first
     * resets.
     */
    PullHeaderController controller;

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        frame.setPadding(0, controller.scrollThreshold, 0, 0);
        View contentView = frame.getChildAt(0);
        if(contentView != null) {
            contentView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        
    }
    
}
