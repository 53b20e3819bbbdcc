/*
 * Copies a user-picked image into the template's resource directory, resized to the input's
 * expected size, optionally checked for a face and cut out with a mask, plus landmark, hair, sky
 * and EXIF side files. process is the entry point. It validates the URI and destination path, runs
 * face detection before writing, decodes the image, re-encodes it as PNG or JPEG and then branches
 * by the input bean's fields. Every branch after a successful write ends in applyExifData, which
 * hands the component on through passOn; failures go to callback.onError instead. skipMask is the
 * only setter-driven state and is read during process.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.dralavo.commonutil.util.UrlStringUtils;
import com.dralavo.commonutil.util.StorageUtils;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.ImageExifUtils;
import com.yy.bi.videoeditor.util.FileUtils;
import com.yy.bi.videoeditor.VELogger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import tv.athena.klog.api.KLog;

public class InputImageHandler extends InputHandler<ImageInputComponent> {

    /**
     * When true, the mask cutout is not applied even if the input bean names a mask.
     */
    private boolean skipMask = false;

    private Context appContext;
    /* resource path */
    private String resourceDir = null;

    /**
     * Only the application context is kept, so the handler's lifetime is not tied to the caller's
     * context.
     */
    public InputImageHandler(Context context, String resourceDir) {
        this.appContext = context.getApplicationContext();
        this.resourceDir = resourceDir;
    }

    public void setSkipMask(boolean skipMask) {
        this.skipMask = skipMask;
    }

    @Override
    void process(@NonNull ImageInputComponent component, ComponentCallback callback) {
        InputBean inputBean = component.getInputBean();
        Uri imageUri = component.getImageUri();
        // No image chosen: the component is passed on unchanged and nothing is written.
        if (imageUri == null) {
            passOn(component, callback);
            return;
        }
        // A null path ends processing with an error callback.
        String destFilePath = VideoEditOptions.getResAbsolutePath(resourceDir, inputBean.path);
        if (destFilePath == null) {
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_image_failed), "Resource path is null for " + inputBean.path));
            return;
        }
        // Face detection runs on the picked image before anything is written. The landmark path
        // comes from the destination file, and getLandmarkFile gives null unless that file already
        // exists, so the array may hold a single null.
        if (inputBean.needFace) {
            File landmarkFile = getLandmarkFile(new File(destFilePath));
            String l = (landmarkFile != null ? landmarkFile.getAbsolutePath() : null);
            boolean detected = (Boolean) component.detectFace(imageUri.getPath(), new String[]{l});
            if (!detected) {
                // cancelled is inherited state. When it is set, a failed detection reopens the
                // picker instead of reporting an error.
                if (cancelled) {
                    component.pickImage();
                } else {
                    callback.onError(component, new VideoEditException(appContext.getString(R.string.video_face_image_invalid), "face not detect"));
                }
                return;
            }
        }
        File outputFile = new File(destFilePath);
        StorageUtils.ensureDir(outputFile.getParent());

        // Both streams close through try-with-resources. Opening the output stream creates or
        // truncates the destination before the input stream is checked.
        try (FileOutputStream fos = new FileOutputStream(outputFile);
             InputStream is = appContext.getContentResolver().openInputStream(imageUri)) {
            if (is == null) {
                callback.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_image_failed), "Copy Image failed from " + imageUri + ", InputStream is null"));
            } else {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // Scaling runs when either width or height differs from the expected size.
                if (bitmap.getWidth() != inputBean.width || bitmap.getHeight() != inputBean.height) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, inputBean.width, inputBean.height, false);
                }
                if (!skipMask && inputBean.mask != null && inputBean.mask.length() > 0) {
                    // The mask is resolved against the same resource directory as the destination
                    // image.
                    File mask = new File(VideoEditOptions.getResAbsolutePath(resourceDir, inputBean.mask));
                    if (mask.exists() && mask.canRead()) {
                        try (FileInputStream iFile = new FileInputStream(mask)) {
                            Bitmap maskBitmap = BitmapFactory.decodeStream(iFile);
                            bitmap = cutOutBitmap(bitmap, maskBitmap);
                        }
                    } else {
                        VideoEditException ex = new VideoEditException(appContext.getString(R.string.video_ex_mask_image_invalid), "Mask Image is invalid!" + mask.getAbsolutePath());
                        callback.onError(component, ex);
                        return;
                    }
                }
                // Only the extension ".png" keeps lossless PNG; any other extension, such as
                // ".jpg", is written as JPEG at quality 100.
                if (inputBean.pathExtension().equals(".png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
                // Face inputs take the landmark path and never get hair or sky layers, even if
                // those fields are set.
                if (inputBean.needFace) {
                    replaceLandmarkFile(component, callback, outputFile);
                    return;
                }
                // Inputs with neither hair nor sky segmentation go straight to EXIF handling;
                // otherwise applyExifData runs once after the segmentation writers below.
                if ((inputBean.hair == null || inputBean.hair.length() <= 0) && (inputBean.sky == null || inputBean.sky.length() <= 0)) {
                    applyExifData(component, callback, outputFile);
                    return;
                }

                // Hair and sky layers are written first, then applyExifData runs once for the
                // component.
                if (inputBean.hair != null && inputBean.hair.length() > 0) {
                    String dstHairFile = VideoEditOptions.getResAbsolutePath(resourceDir, inputBean.hair);
                    replaceHairFile(component, callback, outputFile, bitmap, dstHairFile);
                }
                if (inputBean.sky != null && inputBean.sky.length() > 0) {
                    String dstSkyFile = VideoEditOptions.getResAbsolutePath(resourceDir, inputBean.sky);
                    writeSkyImage(component, callback, outputFile, bitmap, dstSkyFile);
                }
                applyExifData(component, callback, outputFile);
            }
        } catch (Exception e) {
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_image_fail), e));
        }
    }

    /**
     * Derives the landmark file next to the picked image, keyed by its path, and copies it to the
     * one keyed by the output path, replacing any old copy. Errors are only logged, so EXIF
     * handling and passOn still follow.
     */
    private void replaceLandmarkFile(ImageInputComponent component, ComponentCallback callback, File outputFile) {
        if (outputFile != null && outputFile.exists()) {
            try {
                File newPropertyFile = getLandmarkFile(outputFile);
                File landmarkFile = getLandmarkFile(new File(component.getImageUri().getPath()));
                if (landmarkFile != null && landmarkFile.exists()) {
                    FileUtils.deleteFile(newPropertyFile);
                    FileUtils.copyFile(landmarkFile, newPropertyFile);
                }
            } catch (Exception e) {
                VELogger.error("InputImageHandler", "replacelandmarkFile failed");
            }
        }
        applyExifData(component, callback, outputFile);
    }


    /**
     * The media picker derives a hair layer from the final, possibly masked, bitmap. It is written
     * as PNG whatever the main image's format. A null result leaves any existing hair file in
     * place.
     */
    private void replaceHairFile(ImageInputComponent component, ComponentCallback callback, File outputFile, Bitmap dst, final String hairFilePath) {
        Bitmap hairBitmap = component.getMediaPicker().fetchHair(dst);
        if (hairBitmap != null) {
            FileUtils.deleteFile(new File(hairFilePath));
            try (FileOutputStream fosHair = new FileOutputStream(hairFilePath)) {
                hairBitmap.compress(Bitmap.CompressFormat.PNG, 100, fosHair);
            } catch (Exception e) {
                VELogger.error("InputImageHandler", "replaceHairFile failed");
            }
        }
    }

    /**
     * Same flow as the hair layer, using the picker's sky result and the sky path.
     */
    private void writeSkyImage(ImageInputComponent component, ComponentCallback callback, File outputFile, Bitmap dst, final String skyFilePath) {
        Bitmap skyBitmap = component.getMediaPicker().fetchSky(dst);
        if (skyBitmap != null) {
            FileUtils.deleteFile(new File(skyFilePath));
            try (FileOutputStream fosSky = new FileOutputStream(skyFilePath)) {
                skyBitmap.compress(Bitmap.CompressFormat.PNG, 100, fosSky);
            } catch (Exception e) {
                VELogger.error("InputImageHandler", "replaceHairFile failed");
            }
        }
    }


    /**
     * Draws the original onto a new ARGB_8888 bitmap of equal size, then draws the mask with
     * DST_OUT. Each kept pixel is scaled by one minus the mask's alpha: mask alpha 255 clears a
     * pixel, 0 leaves it, and 128 roughly halves its opacity. The mask is drawn at the origin
     * without scaling, so only the overlapping area is affected. Returns null if either bitmap is
     * null.
     */
    private Bitmap cutOutBitmap(Bitmap original, Bitmap mask) {
        if (original != null && mask != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Bitmap cutbmp = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cutbmp);
            canvas.drawBitmap(original, 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(mask, 0, 0, paint);
            return cutbmp;
        } else {
            return null;
        }
    }

    /**
     * The landmark file sits in the same directory and is named by UrlStringUtils.toKey of the
     * absolute path plus ".landmark". Returns null when the given file does not exist, so callers
     * must null-check.
     */
    private File getLandmarkFile(File file) {
        if (file != null && file.exists()) {
            File parenFile = file.getParentFile();
            String landmarkPath = parenFile.getAbsolutePath() + File.separator + UrlStringUtils.toKey(file.getAbsolutePath()) + ".landmark";
            return new File(landmarkPath);
        }
        return null;
    }

    /**
     * EXIF data is read from the crop path, not from the picked URI. The component is passed on
     * when the read either completes or fails. If the crop file is missing, it is passed on at
     * once.
     */
    private void applyExifData(@NonNull final ImageInputComponent component, final ComponentCallback callback, final File outputFile) {
        File file = new File(component.getCropPath());
        if (file.exists()) {
            ImageExifUtils.getInstance().readExifAsync(file.getPath(), true).subscribe(new Observer<ImageExifUtils.ExifInfo>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(ImageExifUtils.ExifInfo exifInfo) {
                    // A null ExifInfo writes no record, but onComplete still passes the component
                    // on.
                    if (exifInfo != null) {
                        // The record is stored beside the output image as "<output name>.exif",
                        // keyed by the input bean's path.
                        ImageExifUtils.getInstance().writeExifRecord(exifInfo, component.getInputBean().path, outputFile.getParent(), outputFile.getName() + ".exif");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    KLog.e("InputImageHandler", "asyncReadExifWithPath fail", e, new Object[0]);
                    passOn(component, callback);
                }

                @Override
                public void onComplete() {
                    passOn(component, callback);
                }
            });
        } else {
            passOn(component, callback);
        }
    }
}
