/*
 * When a logo bitmap finishes loading, decodes the default SVGA animation from assets and plays it
 * in the upload view with the bitmap bound to the "logo" image slot. The bitmap is first scaled to
 * the view's current width and height. If scaling returns null, the bundled logo drawable is used
 * instead. Load failures and parse errors are ignored, so the view keeps what it showed before.
 */
package com.bi.minivideo.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bi.minivideo.main.R;
import com.bi.minivideo.utils.BitmapUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.mobile.imageloader.ImageLoader;

import org.jetbrains.annotations.NotNull;

class LogoLoadListener implements ImageLoader.BitmapLoadListener {

    UploadSVGAImageView svgaView;

    @Override
    public void onResourceReady(Bitmap resource) {
        svgaView.parser.decodeFromAssets("logo_default.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                // Any running animation is stopped before the attachment check, so a view that is
                // no longer attached ends up stopped and does not get the new drawable.
                svgaView.stopAnimation(true);
                if (!svgaView.isAttachedToWindow()) {
                    return;
                }
                SVGADynamicEntity drawer = new SVGADynamicEntity();
                SVGADrawable svgaDrawable = new SVGADrawable(videoItem, drawer);
                Bitmap logo = BitmapUtils.scaleBitmap(resource, svgaView.getWidth(), svgaView.getHeight());
                drawer.setDynamicImage(logo == null ? BitmapFactory.decodeResource(svgaView.getResources(), R.drawable.logo) : logo, "logo");
                svgaView.setImageDrawable(svgaDrawable);
                svgaView.startAnimation();
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void onLoadFailed(Exception e) {

    }
}
