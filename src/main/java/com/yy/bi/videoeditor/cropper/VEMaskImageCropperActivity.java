/*
 * Runs as a chain of results. start packs the arguments into extras, and onCreate reads them and
 * composes the cropped bitmap once into result. save writes that bitmap to a file, and for crop
 * types 1 and 2 it starts a second activity. onActivityResult turns that second activity's result
 * into this activity's own result. When composing fails, nothing is shown and the screen closes at
 * once.
 */
package com.yy.bi.videoeditor.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bi.baseapi.media.IMediaPicker;
import com.bytedance.bdtracker.AxisCenter;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.segment.VeSegmentActivity;
import com.yy.bi.videoeditor.util.VeMaskBgUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops an image to the template's area: the source is scaled to cover the area, laid over the mask
 * background when there is one, and written to the output path (the mask is cut out later by
 * InputImageHandler). Returns RESULT_OK once the file is written; for a portrait segment input
 * (crop type 1 or 2) the segmenter's mask of the photo is written beside it, then the photo goes
 * through VeSegmentActivity, whose cut-out replaces it, and the result names the segment preview
 * under "ext_key_output_path".
 */
public class VEMaskImageCropperActivity extends AppCompatActivity {

    private static final int REQUEST_SEGMENT = 1;

    private Uri inputUri;
    private Uri maskBgUri;
    private Rect clipRect;
    private String outputPath;
    private int cropType;
    private Bitmap result;

    /**
     * Plain mask crop: no background, crop type 0 and no template folder.
     */
    public static void start(@NonNull Fragment fragment, @NonNull Uri src, Uri mask, Rect clipRect, String outputPath, int requestCode) {
        start(fragment, src, mask, null, clipRect, outputPath, 0, null, requestCode);
    }

    /**
     * Same as above, plus a mask background drawn under the image.
     */
    public static void start(@NonNull Fragment fragment, @NonNull Uri src, Uri mask, Uri maskBg, Rect clipRect, String outputPath, int requestCode) {
        start(fragment, src, mask, maskBg, clipRect, outputPath, 0, null, requestCode);
    }

    /** cropType: 0 plain mask, 1 segmentimage, 2 headsegmentimage; resDir is the template folder. */
    public static void start(@NonNull Fragment fragment, @NonNull Uri src, Uri mask, Uri maskBg, Rect clipRect, String outputPath, int cropType, String resDir, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), VEMaskImageCropperActivity.class);
        intent.putExtra("INPUT_URI", src);
        intent.putExtra("MASK_URI", mask);
        intent.putExtra("MASK_BG_URI", maskBg);
        intent.putExtra("CLIP_RECT", clipRect);
        intent.putExtra("OUTPUT_PATH", outputPath);
        intent.putExtra("CROP_TYPE", cropType);
        intent.putExtra("RES_DIR", resDir);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ve_activity_mask_image_cropper);
        Intent intent = getIntent();
        inputUri = intent.getParcelableExtra("INPUT_URI");
        maskBgUri = intent.getParcelableExtra("MASK_BG_URI");
        clipRect = intent.getParcelableExtra("CLIP_RECT");
        outputPath = intent.getStringExtra("OUTPUT_PATH");
        cropType = intent.getIntExtra("CROP_TYPE", 0);

        ImageView preview = findViewById(R.id.ve_mask_crop_preview);
        View closeButton = findViewById(R.id.ve_image_crop_close);
        View doneButton = findViewById(R.id.ve_image_crop_done);
        closeButton.setOnClickListener(v -> finish());
        doneButton.setOnClickListener(v -> save());

        result = compose();
        if (result == null) {
            finish();
            return;
        }
        preview.setImageBitmap(result);
    }

    private Bitmap compose() {
        // Needs a source and a non-empty crop area; anything else gives null, onCreate then closes
        // the screen, and the caller sees RESULT_CANCELED.
        if (inputUri == null || clipRect == null || clipRect.width() <= 0 || clipRect.height() <= 0) {
            return null;
        }
        // Only the Uri's path is decoded, so the source must be a local file; a file that cannot
        // be decoded also gives null.
        Bitmap src = BitmapFactory.decodeFile(inputUri.getPath());
        if (src == null) {
            return null;
        }
        int w = clipRect.width();
        int h = clipRect.height();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        RectF area = new RectF(0, 0, w, h);

        Bitmap layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layer);
        // Taking the larger of the two ratios makes the source cover the whole area; it is then
        // centred and the overflow is cut off. A 600x600 source in a 300x400 area scales by 0.667
        // to 400x400 and is drawn from x = -50 to 350, losing 50 px on each side.
        float scale = Math.max(w / (float) src.getWidth(), h / (float) src.getHeight());
        float dw = src.getWidth() * scale;
        float dh = src.getHeight() * scale;
        layerCanvas.drawBitmap(src, null, new RectF((w - dw) / 2f, (h - dh) / 2f, (w + dw) / 2f, (h + dh) / 2f), null);

        Bitmap maskBg = maskBgUri == null ? null : BitmapFactory.decodeFile(maskBgUri.getPath());
        if (maskBg != null) {
            // The background is stretched to the full area regardless of its own aspect ratio,
            // with filtering to smooth the scaling; the scaled source is then drawn on top of it.
            canvas.drawBitmap(maskBg, null, area, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        canvas.drawBitmap(layer, 0, 0, null);
        return out;
    }

    private void save() {
        // On a write error the screen closes without setting a result, so the caller sees
        // RESULT_CANCELED.
        try (FileOutputStream os = new FileOutputStream(outputPath)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            result.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            finish();
            return;
        }
        if (cropType == 1 || cropType == 2) {
            // the segmenter cuts the person (1) or the head (2) out of a copy (it recycles what it
            // takes); its mask is the segment screen's starting mask (it smooths the edge itself)
            IMediaPicker segmenter = AxisCenter.Companion.getService(IMediaPicker.class);
            Bitmap picture = result.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap[] cut = cropType == 1 ? segmenter.removeBackground(picture, 0) : segmenter.fetchHead(picture, 0);
            String maskPath = outputPath + "_preview.png";
            // The mask file sits beside the output, named by appending _preview.png. If segmenting
            // fails or the mask cannot be written, a toast is shown and the screen stays open with
            // no result set.
            if (cut == null || !VeMaskBgUtils.saveBitmap(cut[1], maskPath, 100, Bitmap.CompressFormat.PNG)) {
                VESrvMgr.getInstance().getToastSrv().error(this, R.string.video_ex_crop_image_fail);
                return;
            }
            // The segment editor gets the output file both as its source and as the place its
            // cut-out goes, so saving there replaces the cropped photo in place.
            Intent segment = new Intent(this, VeSegmentActivity.class);
            segment.putExtra("args_source_image_path", outputPath);
            segment.putExtra("args_segment_path", outputPath);
            segment.putExtra("args_mask_path", maskPath);
            startActivityForResult(segment, REQUEST_SEGMENT);
            // The result is set later, in onActivityResult, and only once the segment editor
            // reports success.
            return;
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A segment editor that ends without RESULT_OK leaves this screen open on the crop
        // preview, where done runs the segmenter again.
        if (requestCode == REQUEST_SEGMENT && resultCode == Activity.RESULT_OK) {
            // The returned path is the same one passed to the segment editor as its mask path.
            setResult(Activity.RESULT_OK, new Intent().putExtra("ext_key_output_path", outputPath + "_preview.png"));
            finish();
        }
    }
}
