/*
 * SVGA image view that creates its own SVGAParser in every constructor, so the logo listeners can
 * decode assets through the view's own parser.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;

public class UploadSVGAImageView extends SVGAImageView {
    /**
     * Set in each constructor, so it is non-null once construction finishes.
     */
    SVGAParser parser;

    public UploadSVGAImageView(Context context) {
        super(context);
        initParser(context);
    }

    private void initParser(Context context) {
        parser = new SVGAParser(context);
    }

    public UploadSVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParser(context);
    }

    public UploadSVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParser(context);
    }
}
