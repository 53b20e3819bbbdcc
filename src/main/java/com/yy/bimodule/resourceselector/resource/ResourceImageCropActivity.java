/*
 * Runs the crop in its own short-lived activity. start packs the source uri, output uri and
 * CropOption into the intent. onCreate shows a spinner and runs crop on a background thread. The
 * outcome is then posted back to the UI thread, where setResult and finish are called, so the
 * caller gets its answer only after the output is written. crop decodes the whole source at full
 * size, picks the centred area, optionally scales it, and compresses at quality 95.
 */
package com.yy.bimodule.resourceselector.resource;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Crops a picture to the asked aspect ratio (the largest centred area of that ratio), scales it
 * to the asked output size and writes it to the output uri in the asked format (a
 * Bitmap.CompressFormat ordinal). Answers RESULT_OK with the output uri as data, or
 * RESULT_CANCELED when the picture can't be read or written.
 */
public class ResourceImageCropActivity extends Activity {
    private static final String EXTRA_SOURCE = "crop_source";
    private static final String EXTRA_OUTPUT = "crop_output";
    private static final String EXTRA_OPTION = "crop_option";

    /**
     * Serializable because it travels as an intent extra through putExtra and
     * getSerializableExtra.
     */
    public static class CropOption implements Serializable {
        /** -1 or 0 means unset. */
        public int aspectX = -1;
        public int aspectY = -1;
        public int outputX = -1;
        public int outputY = -1;
        /**
         * An index into Bitmap.CompressFormat.values(); crop falls back to JPEG when it is out of
         * range.
         */
        public int outputFormat = Bitmap.CompressFormat.JPEG.ordinal();
        public int imgWidth = -1;
        public int imgHeight = -1;
    }

    /**
     * Does nothing when the fragment has no context, as when it is detached. The answer arrives in
     * the fragment's onActivityResult under requestCode.
     */
    public static void start(Fragment fragment, Uri source, Uri output, CropOption option, int requestCode) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), ResourceImageCropActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_OUTPUT, output);
        intent.putExtra(EXTRA_OPTION, option);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        Uri source = getIntent().getParcelableExtra(EXTRA_SOURCE);
        Uri output = getIntent().getParcelableExtra(EXTRA_OUTPUT);
        // With no option extra, a default CropOption is used: no aspect crop, no scaling, JPEG
        // output.
        CropOption option = (CropOption) getIntent().getSerializableExtra(EXTRA_OPTION);
        if (option == null) {
            option = new CropOption();
        }
        final CropOption crop = option;
        // Decoding and compressing stay off the main thread. setResult and finish must run on the
        // UI thread, hence runOnUiThread.
        new Thread(() -> {
            boolean ok = crop(source, output, crop);
            runOnUiThread(() -> {
                if (ok) {
                    setResult(RESULT_OK, new Intent().setData(output));
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            });
        }, "ResourceImageCrop").start();
    }

    private boolean crop(Uri source, Uri output, CropOption option) {
        if (source == null || output == null) {
            return false;
        }
        Bitmap src;
        // Any exception while opening or reading the source gives false, which becomes
        // RESULT_CANCELED.
        try (InputStream in = getContentResolver().openInputStream(source)) {
            src = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return false;
        }
        // decodeStream returns null for data it can't decode.
        if (src == null) {
            return false;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Rect area = new Rect(0, 0, w, h);
        if (option.aspectX > 0 && option.aspectY > 0) {
            float ratio = option.aspectX / (float) option.aspectY;
            // Wider than the ratio trims the sides. For example, 4000x3000 at 1:1 gives cw=3000,
            // left=500, area 500..3500 by 0..3000. Otherwise it trims top and bottom: 3000x4000 at
            // 16:9 gives ch of about 1688, top of about 1156.
            if (w / (float) h > ratio) {
                int cw = Math.round(h * ratio);
                area.set((w - cw) / 2, 0, (w - cw) / 2 + cw, h);
            } else {
                int ch = Math.round(w / ratio);
                area.set(0, (h - ch) / 2, w, (h - ch) / 2 + ch);
            }
        }
        // When no aspect is set, area is still the whole image, so this copies it uncropped.
        Bitmap cropped = Bitmap.createBitmap(src, area.left, area.top, area.width(), area.height());
        // Both sizes must be positive. The scale goes straight to outputX by outputY, so the
        // picture is stretched when they don't match the crop's ratio.
        if (option.outputX > 0 && option.outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, option.outputX, option.outputY, true);
        }
        Bitmap.CompressFormat[] formats = Bitmap.CompressFormat.values();
        Bitmap.CompressFormat format = option.outputFormat >= 0 && option.outputFormat < formats.length
                ? formats[option.outputFormat] : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            // A null stream from openOutputStream or a failed compress both answer false.
            return out != null && cropped.compress(format, 95, out);
        } catch (Exception e) {
            return false;
        }
    }
}
