package com.bi.minivideo.widget.sticker;

import android.view.MotionEvent;

/**
 * What a {@link BitmapStickerIcon} does when touched. A tap (touch released) calls onIconClick;
 * icons that follow the finger override the move and up steps.
 */
public interface StickerIconEvent {

    void onIconClick(StickerView stickerView);

    default void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    default void onActionUp(StickerView stickerView, MotionEvent event) {
        onIconClick(stickerView);
    }
}
