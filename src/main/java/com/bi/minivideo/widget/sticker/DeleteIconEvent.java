package com.bi.minivideo.widget.sticker;

/**
 * Removes the selected sticker.
 */
public class DeleteIconEvent implements StickerIconEvent {

    @Override
    public void onIconClick(StickerView stickerView) {
        stickerView.removeCurrentSticker();
    }
}
