package com.bi.minivideo.widget.sticker;

import android.view.MotionEvent;

/**
 * Scales and rotates the selected sticker around its centre while the icon is dragged.
 */
public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onIconClick(StickerView stickerView) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.notifyZoomFinished();
    }
}
