/*
 * Stores the video's pixel size and, when measured, shrinks one side of the space it is given so
 * the view keeps the video's aspect ratio. setVideoSize requests a new layout only when the size
 * actually changes.
 */
package com.video.yplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView that the video is drawn on; it keeps the video's size and measures itself to the
 * video's aspect ratio inside the space it is given.
 */
public class YTextureView extends TextureView {

    private int sizeW;
    private int sizeH;

    public YTextureView(Context context) {
        super(context);
    }

    public YTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the video's size; the view lays itself out again. */
    public void setVideoSize(int width, int height) {
        if (width != sizeW || height != sizeH) {
            sizeW = width;
            sizeH = height;
            requestLayout();
        }
    }

    public int getSizeW() {
        return sizeW;
    }

    public int getSizeH() {
        return sizeH;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(sizeW, widthMeasureSpec);
        int height = getDefaultSize(sizeH, heightMeasureSpec);
        // With no video size yet (either side 0), the default sizes are kept. Otherwise the sides
        // are compared as cross products in long, so large sizes cannot overflow int. Example: a
        // 1080x1920 space with a 1920x1080 video gives 1920*1920 > 1080*1080, so height becomes
        // 1080*1080/1920 = 607 and width stays 1080.
        if (sizeW > 0 && sizeH > 0) {
            if ((long) sizeW * height > (long) width * sizeH) {
                height = (int) ((long) width * sizeH / sizeW);
            } else {
                width = (int) ((long) height * sizeW / sizeH);
            }
        }
        setMeasuredDimension(width, height);
    }
}
