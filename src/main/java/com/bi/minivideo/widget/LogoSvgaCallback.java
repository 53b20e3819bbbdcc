/*
 * Plays a parsed SVGA animation in the upload view with the held bitmap bound to the "logo" image
 * slot.
 */
package com.bi.minivideo.widget;

import android.graphics.Bitmap;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

class LogoSvgaCallback implements SVGAParser.ParseCompletion {

    UploadSVGAImageView svgaView;
    Bitmap bitmap;

    @Override
    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
        svgaView.stopAnimation(true);
        // A view no longer attached to a window is stopped but is not given the new drawable or
        // restarted.
        if (!svgaView.isAttachedToWindow()) {
            return;
        }
        SVGADynamicEntity drawer = new SVGADynamicEntity();
        SVGADrawable svgaDrawable = new SVGADrawable(videoItem, drawer);
        // The bitmap is used as is, with no scaling and no fallback image.
        drawer.setDynamicImage(bitmap, "logo");
        svgaView.setImageDrawable(svgaDrawable);
        svgaView.startAnimation();
    }

    @Override
    public void onError() {
    }
}
