/*
 * Builds a mask image next to an input image: for a component with a chosen image, it deletes any
 * old file at the bean's path with "_mask" inserted before the extension. If the bean names a
 * mask, it decodes the image at the bean's path, draws it over opaque black and saves the result
 * there as PNG. Every route, including a decode or write failure, ends in exactly one passOn call,
 * so the chain continues.
 */
package com.yy.bi.videoeditor.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.dralavo.commonutil.util.StorageUtils;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Processes masks for input files that have been marked as being masked.
 */
public class InputMaskHandler extends InputHandler<ImageInputComponent> {

    private String resRootPath;

    @Override void process(@NonNull ImageInputComponent component, ComponentCallback callback) {
        InputBean bean = component.getInputBean();
        Uri input = component.getImageUri();

        if (input == null) {
            passOn(component, callback);
            return;
        }

        // Both the source image and the derived mask path must resolve; if either does not, no
        // mask is made and the chain passes on.
        String path = VideoEditOptions.getResAbsolutePath(resRootPath, bean.path);

        String maskPath = VideoEditOptions.getResAbsolutePath(resRootPath, buildMaskPath(bean.path));

        if (path == null || maskPath == null) {
            passOn(component, callback);
            return;
        }

        // The old mask is removed before the mask check, so a bean without a mask is left with no
        // stale mask file.
        StorageUtils.deleteFileByPath(maskPath);

        if (bean.mask == null) {
            passOn(component, callback);
            return;
        }

        try (FileInputStream fis = new FileInputStream(new File(path))) {
            Bitmap source = BitmapFactory.decodeStream(fis);
            fis.close();
            // Transparent areas become opaque black, and the result is written to maskPath.
            Bitmap mask = fillBackground(source, 0xFF000000);
            try (FileOutputStream fos = new FileOutputStream(maskPath)) {
                mask.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        passOn(component, callback);
    }

    /**
     * Inserts "_mask" before the last dot: "a/b.png" gives "a/b_mask.png", "clip" gives
     * "clip_mask", and ".png" (dot at index 0) gives ".png_mask".
     */
    private String buildMaskPath(String path) {
        if (path == null) {
            return "_mask";
        }
        int i = path.lastIndexOf('.');
        if (i <= 0) {
            return path + "_mask";
        } else {
            return path.substring(0, i) + "_mask" + path.substring(i);
        }
    }

    private Bitmap fillBackground(Bitmap source, int color) {
        // The mask has the source's size; the fill is drawn first and the source is drawn over it
        // with a default paint, so only its transparent pixels show the fill.
        Bitmap mask = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        canvas.drawColor(color);
        canvas.drawBitmap(source, 0, 0, new Paint());
        return mask;
    }
}
