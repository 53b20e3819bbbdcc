/*
 * Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), which Maven Central
 * doesn't serve: only the members that the app calls. It shows the picture and crops the largest centred
 * area of the fixed aspect ratio (the whole picture when none is set); there is no crop window to drag.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {

    private Bitmap bitmap;
    private int aspectX;
    private int aspectY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the picture off the main thread and shows it. */
    public void setImageUriAsync(final Uri uri) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    // A load that fails is dropped silently here; the library reports it to its
                    // image-load listener.
                    loaded = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) {
                    // no picture: getCroppedImage answers null
                }
                final Bitmap result = loaded;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = result;
                        setImageBitmap(result);
                    }
                });
            }
        }, "CropImageView").start();
    }

    /** No progress bar is drawn here: the picture shows once it is loaded. */
    public void setShowProgressBar(boolean show) {
    }

    /** Fixes the crop to aspectRatioX:aspectRatioY. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
    }

    /** The crop of the loaded picture, or null while none is loaded. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            // Hands back the loaded bitmap itself, the one on screen, where the library returns a
            // new bitmap cut from its crop window.
            return bitmap;
        }
        int cropW = w;
        int cropH = (int) ((long) w * aspectY / aspectX);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * aspectX / aspectY);
        }
        return Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, Math.max(1, cropW), Math.max(1, cropH));
    }
}
