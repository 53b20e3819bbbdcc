/*
 * onCreate either crops the input path at once or starts the pick intent, and onActivityResult
 * crops the first picked resource. crop reads the aspect and format extras, runs cropToFile on a
 * background thread and posts the answer back to the UI thread. There setResult and finish are
 * called. cropToFile decodes a sampled bitmap, cuts the centred area and compresses it into a new
 * cache file.
 */
package com.dralavo.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.dralavo.imageselector.loader.LocalResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Transparent screen without UI that crops a picture: either the given input file, or the picture
 * that the given pick (album or camera) intent returns. It cuts the largest centred area of the
 * asked aspect (none when the aspect is unset), writes it to the app's cache folder in the asked
 * format (1 PNG, 2 JPEG, 3 WEBP; anything else PNG) and answers RESULT_OK with the file's uri as
 * data, which ResourceSelectorAPI.getSelectedResults reads; RESULT_CANCELED when nothing was
 * picked or the picture can't be read or written.
 */
public class ImageCropActivity extends Activity {
    private static final String EXTRA_PICK_INTENT = "crop_pick_intent";
    private static final String EXTRA_INPUT_PATH = "crop_input_path";
    private static final String EXTRA_ASPECT_X = "crop_aspect_x";
    private static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    private static final String EXTRA_OUTPUT_FORMAT = "crop_output_format";
    private static final int REQUEST_PICK = 1;
    /** Pictures are decoded down to at most this size on their longer side. */
    private static final int MAX_DECODE_SIDE = 2048;

    /**
     * Package-private factory; an aspect of 0 on either side keeps the whole picture.
     */
    static Intent newIntent(Context context, Intent pickIntent, String inputPath, int aspectX, int aspectY,
                            int outputFormat) {
        Intent intent = new Intent(context, ImageCropActivity.class);
        intent.putExtra(EXTRA_PICK_INTENT, pickIntent);
        intent.putExtra(EXTRA_INPUT_PATH, inputPath);
        intent.putExtra(EXTRA_ASPECT_X, aspectX);
        intent.putExtra(EXTRA_ASPECT_Y, aspectY);
        intent.putExtra(EXTRA_OUTPUT_FORMAT, outputFormat);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pickIntent = getIntent().getParcelableExtra(EXTRA_PICK_INTENT);
        if (pickIntent == null) {
            // Without a pick intent the path is cropped at once; a null path answers
            // RESULT_CANCELED.
            crop(getIntent().getStringExtra(EXTRA_INPUT_PATH));
        } else if (savedInstanceState == null) {
            // On a re-creation the picker is already open and answers to onActivityResult.
            startActivityForResult(pickIntent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<LocalResource> picked = ResourceSelectorAPI.getSelectedResults(resultCode, data);
        if (picked == null || picked.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Only the first picked resource is cropped; any further ones are ignored.
        crop(picked.get(0).path);
    }

    private void crop(final String inputPath) {
        final int aspectX = getIntent().getIntExtra(EXTRA_ASPECT_X, 0);
        final int aspectY = getIntent().getIntExtra(EXTRA_ASPECT_Y, 0);
        final int format = getIntent().getIntExtra(EXTRA_OUTPUT_FORMAT, 0);
        // Decoding and writing run off the UI thread, and the answer is posted back with
        // runOnUiThread so the activity sets its result and finishes on its own thread.
        new Thread(() -> {
            final File output = cropToFile(inputPath, aspectX, aspectY, format);
            runOnUiThread(() -> {
                if (output != null) {
                    setResult(RESULT_OK, new Intent().setData(Uri.fromFile(output)));
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            });
        }, "ImageCrop").start();
    }

    private File cropToFile(String inputPath, int aspectX, int aspectY, int format) {
        if (inputPath == null || !new File(inputPath).exists()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the dimensions and returns no bitmap.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPath, opts);
        opts.inSampleSize = 1;
        // Doubles the sample until the longer side fits: 5000x3000 gives 5000, then 2500, then
        // 1250 at a sample of 4, so about 1250x750 is decoded. If the bounds could not be read the
        // sizes are -1 and the loop does not run.
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_DECODE_SIDE) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(inputPath, opts);
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int left = 0;
        int top = 0;
        int cw = w;
        int ch = h;
        if (aspectX > 0 && aspectY > 0) {
            float ratio = aspectX / (float) aspectY;
            // A picture wider than the aspect has its width trimmed, any other its height: at 1:1,
            // 1250x750 keeps 750x750 from x 250, and 750x1250 keeps 750x750 from y 250.
            if (w / (float) h > ratio) {
                // Math.max keeps at least one pixel for extreme aspects.
                cw = Math.max(1, Math.round(h * ratio));
                left = (w - cw) / 2;
            } else {
                ch = Math.max(1, Math.round(w / ratio));
                top = (h - ch) / 2;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(src, left, top, cw, ch);

        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        String ext = ".png";
        // Formats other than 2 and 3, the default 0 included, stay PNG.
        if (format == 2) {
            compressFormat = Bitmap.CompressFormat.JPEG;
            ext = ".jpg";
        } else if (format == 3) {
            compressFormat = Bitmap.CompressFormat.WEBP;
            ext = ".webp";
        }
        File dir = new File(getCacheDir(), "resource_selector");
        // If the folder can't be made, opening the stream below fails and null is returned.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File output = new File(dir, "crop_" + System.currentTimeMillis() + ext);
        try (OutputStream out = new FileOutputStream(output)) {
            // Quality 95 applies to JPEG and WEBP, while PNG is lossless and ignores it. A false
            // compress or any write error gives null, and so RESULT_CANCELED; the stream is closed
            // either way.
            return cropped.compress(compressFormat, 95, out) ? output : null;
        } catch (Exception e) {
            return null;
        }
    }
}
