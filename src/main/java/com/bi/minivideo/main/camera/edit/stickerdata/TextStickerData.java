/*
 * Holds one text sticker's text, palette index, style code and background flag, and turns them
 * into Paint settings for drawing the sticker. applyPaint first resets the paint to a plain fill
 * in the chosen palette color. Each style then overrides that: accent strokes an outline, neon
 * draws white text with a colored glow, modern fills with a horizontal gradient across the text
 * width, and classic can recolor a background drawable and pick black or white text for contrast.
 * Gson field names come from the SerializedName annotations, and bitmap refers to the saved image
 * file.
 */
package com.bi.minivideo.main.camera.edit.stickerdata;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dralavo.commonutil.util.DensityUtil2;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DimensUtils;

import java.io.File;

public class TextStickerData extends StickerBaseData {

    /**
     * These style codes double as child positions in the editor's style radio group, so their
     * values must follow that group's order.
     */
    public static final int TEXT_STYLE_CLASSIC = 0;
    public static final int TEXT_STYLE_MODERN = 1;
    public static final int TEXT_STYLE_NEON = 2;
    public static final int TEXT_STYLE_ACCENT = 3;

    @SerializedName("text")
    @Expose
    public String text = "";
    @SerializedName("checkBg")
    public boolean checkBg = true;
    @SerializedName("colorStyle")
    public int colorStyle = TEXT_STYLE_CLASSIC;
    @SerializedName("textStyle")
    public int textStyle = TEXT_STYLE_CLASSIC;

    /**
     * colorStyle is an index into this array, and the editor keeps an identical palette with the
     * same order, so a change here must be made in both places.
     */
    public static final int[] COLOR_DICTS = {
            Color.WHITE,
            Color.parseColor("#FFD01F"),
            Color.parseColor("#31CB6A"),
            Color.parseColor("#4AACFF"),
            Color.parseColor("#DF424D"),
            Color.BLACK
    };
    /*渐变的*/
    public static final int[] GRADIENTCOLOR_DISTS = {
            Color.parseColor("#FF2E00"),
            Color.parseColor("#F1FF55"),
            Color.parseColor("#3EFF68"),
            Color.parseColor("#007DFF")
    };
    /**
     * Default of 28 dp converted to pixels through the application context; the editor overwrites
     * it with its EditText's pixel text size.
     */
    public float textSize = DimensUtils.dip2pixel(BasicConfig.getInstance().getAppContext(), 28f);

    @Expose(serialize = false)
    public File bitmap;

    public void applyPaint(Paint paint, Drawable drawable) {

        int colorInt;
        // An out-of-range index falls back to black instead of throwing; for example, colorStyle 1
        // picks #FFD01F and colorStyle 9 picks black.
        if (colorStyle >= 0 && colorStyle < COLOR_DICTS.length) {
            colorInt = COLOR_DICTS[colorStyle];
        } else {
            colorInt = Color.BLACK;
        }
        paint.setColor(colorInt);
        paint.setTextSize(textSize);
        // The shader, shadow and style are reset so that a reused Paint keeps nothing from an
        // earlier style before the switch applies the current one.
        paint.setShader(null);
        paint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);

        paint.clearShadowLayer();
        // A textStyle outside the four codes leaves the plain colored fill from above and does not
        // change the typeface.
        switch (textStyle) {
            case TEXT_STYLE_ACCENT:
                Typeface newTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                paint.setTypeface(newTypeface);
                // Accent draws only a 1 dp outline of the glyphs, in the palette color.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(colorInt);
                paint.setStrokeWidth(DensityUtil2.dpToPx(1));

                break;
            case TEXT_STYLE_NEON:
                newTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                paint.setTypeface(newTypeface);
                // Neon draws the glyphs in white with a 4 dp glow at zero offset, in the palette
                // color.
                paint.setColor(Color.WHITE);
                paint.setShadowLayer(DensityUtil2.dpToPx(4), 0, 0, colorInt);
                break;
            case TEXT_STYLE_MODERN:
                paint.setColor(Color.WHITE);
                newTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                paint.setTypeface(newTypeface);
                // The gradient spans the measured text width, as the editor does.
                LinearGradient shader = new LinearGradient(0, 0, paint.measureText(text), 0,
                        GRADIENTCOLOR_DISTS,
                        new float[]{0, .25f, 0.5f, 1}, Shader.TileMode.CLAMP);
                // Gradient stops at 0, 0.25, 0.5 and 1 map the four GRADIENTCOLOR_DISTS entries
                // across the measured text width; CLAMP repeats the edge colors beyond it.
                paint.setShader(shader);
                break;
            case TEXT_STYLE_CLASSIC:
                // The drawable is recolored only when it is a ColorDrawable or a GradientDrawable;
                // other drawable types are left unchanged, while the text color still switches for
                // contrast.
                if (checkBg) {
                    if (drawable instanceof ColorDrawable) {
                        ((ColorDrawable) drawable).setColor(colorInt);
                    } else if (drawable instanceof GradientDrawable) {
                        ((GradientDrawable) drawable).setColor(colorInt);
                    }
                    // A white background gets black text, and every other palette color gets white
                    // text.
                    if (colorInt == Color.WHITE) {
                        paint.setColor(Color.BLACK);
                    } else {
                        paint.setColor(Color.WHITE);
                    }
                }
                newTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                paint.setTypeface(newTypeface);
                paint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                break;
        }
    }
}
