/*
 * Renders caption text to a bitmap at the size the native renderer asks for. Each generateBitmap
 * call writes the requested size into the current CaptionConfig. It picks a typeface from the font
 * path's directory and configures the shared text drawable from the config fields. It then lays
 * the text out and draws it onto a fresh ARGB_8888 bitmap. The Canvas and the drawable are reused
 * across calls, so each call reconfigures them from scratch.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;

import com.aliyun.nativerender.BitmapGenerator;
import com.aliyun.struct.asset.TypefaceConfig;

import java.io.File;

public class DrawableBitmapGenerator implements BitmapGenerator {
    /**
     * The same Canvas is pointed at each new bitmap in drawToBitmap, so it holds no drawing state
     * between calls.
     */
    private final Canvas canvas = new Canvas();
    private CaptionConfig config;
    private final CaptionTextDrawable textLayoutHelper = new CaptionTextDrawable();

    public DrawableBitmapGenerator() {
    }

    private Bitmap drawToBitmap(Drawable drawable, int width,
                                int height) {
        // A new bitmap is allocated on every call, so the caller owns each returned bitmap.
        // ARGB_8888 keeps an alpha channel, so pixels the text does not touch stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, width, height);
        // The save and restore pair keeps any transform or clip the drawable applies from carrying
        // over to the next bitmap drawn on this Canvas.
        int save = canvas.save();
        drawable.draw(canvas);
        canvas.restoreToCount(save);
        return bitmap;
    }

    /**
     * Must be called before generateBitmap, which reads the config's font path and text fields.
     */
    public void setConfig(CaptionConfig config) {
        this.config = config;
    }

    @Override
    public Bitmap generateBitmap(int fontWidth, int fontHeight) {
        CaptionConfig config2 = this.config;
        if (config2 != null) {
            // The requested size overwrites the config's width and height, so the drawable below
            // is sized to exactly the bitmap being produced.
            config2.width = fontWidth;
            this.config.height = fontHeight;
        }
        CaptionTextDrawable textDrawable = this.textLayoutHelper;
        CaptionConfig config3 = this.config;
        TypefaceConfig localFont;
        String fontPath = config3.fontPath;
        // An empty font path falls back to a default TypefaceConfig.
        if (TextUtils.isEmpty(fontPath)) {
            localFont = new TypefaceConfig();
        } else {
            // Only the directory of the font path is used. The first file name the filter accepts
            // there is loaded as the typeface, and an empty or unreadable directory falls back to
            // the default.
            File parentFile = new File(fontPath).getParentFile();
            String[] listFiles = parentFile.list(new TtfFileFilter(this));
            if (listFiles != null && listFiles.length > 0) {
                Typeface typeface = Typeface.createFromFile(new File(parentFile, listFiles[0]));
                localFont = new TypefaceConfig(typeface);
            } else {
                localFont = new TypefaceConfig();
            }
        }
        TextDrawable txTextDrawable = textDrawable;
        txTextDrawable.setTextBounds(config3.textWidth, config3.textHeight);
        txTextDrawable.setSize(config3.width, config3.height);
        txTextDrawable.setText(config3.text);
        txTextDrawable.setTextColor(config3.textColor);
        txTextDrawable.setAlignment(Layout.Alignment.ALIGN_CENTER);
        txTextDrawable.setStrokeColor(config3.strokeColor);
        txTextDrawable.setStrokeJoin(Paint.Join.ROUND);
        txTextDrawable.setTypeface(localFont.typeface);
        txTextDrawable.setFakeBold(localFont.fakeBold);
        // Layout must be prepared after every setter above, so the text metrics reflect the new
        // size, text and typeface before drawing.
        this.textLayoutHelper.prepareLayout();
        return renderDrawable(this.textLayoutHelper, fontWidth, fontHeight);
    }

    private Bitmap renderDrawable(Drawable textDrawable, int width,
                                  int height) {
        return drawToBitmap(textDrawable, width, height);
    }
}
