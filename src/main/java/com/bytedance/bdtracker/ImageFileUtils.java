/*
 * Stateless helpers for picking and capturing images: cache file paths, selection type bits, a
 * public pictures folder, FileProvider Uris, EXIF rotation, and in-place downsizing. compressImage
 * runs decodeSampledBitmap, which uses calculateInSampleSize, then rotateBitmap, and writes the
 * result back over the original file. Most failures are reported as null, 0 or false rather than
 * thrown.
 */
package com.bytedance.bdtracker;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.yy.bimodule.resourceselector.resource.ResourceConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageFileUtils {

    /**
     * Type 2 gives .jpg, type 3 gives .webp, and 1 or any other value gives .png. Names have
     * one-second resolution, so two calls in the same second with the same type return the same
     * path. Only the parent folder is created.
     */
    public static File createImageFile(@NonNull Context context, int type) {
        String ext;
        switch (type) {
            case 2:
                ext = ".jpg";
                break;
            case 3:
                ext = ".webp";
                break;
            case 1:
            default:
                ext = ".png";
                break;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        String imageFileName = timeStamp + ext;
        File storageDir = new File(context.getCacheDir().getAbsolutePath() + File.separatorChar
                + "ri_resource_selector" + File.separatorChar + imageFileName);
        storageDir.getParentFile().mkdirs();
        return storageDir;
    }

    /**
     * Only bits 2 and 1 are kept; e.g. 7 yields 3, while 0 or 4 throws.
     */
    public static int buildSelectType(int type) {
        int queryType = 0;
        if ((type & 2) != 0) {
            queryType |= 2;
        }
        if ((type & 1) != 0) {
            queryType |= 1;
        }
        if (queryType == 0) {
            throw new InvalidParameterException("invalid type. You should call "
                    + ResourceConfig.Builder.class.getSimpleName() + ".setType() method first.");
        }
        return queryType;
    }

    /**
     * Tries Pictures, then DCIM, then a CameraCache folder under external storage, and creates
     * only that last folder. Returns null when none is available.
     */
    public static String getPicturesDirectory() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
            if (dir != null) {
                dir = new File(dir.getAbsolutePath() + File.separator + "CameraCache" + File.separator);
                dir.mkdirs();
            }
        }
        return dir == null ? null : dir.getAbsolutePath();
    }

    public static Uri getFileUri(Context context, Class<? extends FileProvider> fileProviderClass, File file) {
        try {
            // The authority comes from this package's manifest entry for the provider class, so an
            // undeclared class yields null.
            ComponentName cn = new ComponentName(context.getPackageName(), fileProviderClass.getName());
            ProviderInfo providerInfo = context.getPackageManager().getProviderInfo(cn, 0);
            return FileProvider.getUriForFile(context, providerInfo.authority, file);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取图片Exif旋转角度
     */
    public static int getExifRotation(String filePath) {
        // Only the three pure rotations map to degrees; flipped or normal orientations and
        // unreadable files give 0.
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  rotate;
    }


    public static boolean compressImage(Context context, String filePath, int orientation) {
        try {
            int reqWidth = 720;
            int reqHeight = 1280;
            // Defaults to a 720 by 1280 target, and uses the screen size instead when the
            // runtime's totalMemory exceeds 100 MB.
            if (Runtime.getRuntime().totalMemory() > 100 * 1024 * 1024) {
                reqWidth = context.getResources().getDisplayMetrics().widthPixels;
                reqHeight = context.getResources().getDisplayMetrics().heightPixels;
            }
            // A failed decode leaves both bitmaps null, so compress throws and the method returns
            // false.
            Bitmap temp = decodeSampledBitmap(new File(filePath), reqWidth, reqHeight);
            Bitmap rotated = rotateBitmap(temp, orientation);
            // createBitmap may hand back the source itself when nothing is rotated
            if (rotated != temp) {
                temp.recycle();
            }
            // Overwrites the source path as JPEG at quality 100, whatever the original format.
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            rotated.recycle();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static Bitmap rotateBitmap(Bitmap source, int degrees) {
        Bitmap result = null;
        if (source != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        return result;
    }

    /**
     * The first pass fills only outWidth and outHeight, without pixels; the second decodes at the
     * chosen sample size.
     */
    private static Bitmap decodeSampledBitmap(File file, int reqW, int reqH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.toString(), options);
        options.inSampleSize = calculateInSampleSize(options, reqW, reqH);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.toString(), options);
    }

    /**
     * Doubles the factor while both halved sides stay above the request, so each side stays at
     * least the requested size. E.g. 3000 by 4000 against 720 by 1280 gives 2, because 1500 > 720
     * and 2000 > 1280, and the next step fails at 1000 < 1280.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqW, int reqH) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqH || width > reqW) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqH && (halfWidth / inSampleSize) > reqW) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 将类型转换为另一种类型
     *
     * @param source 原类型
     * @return 选择的类型
     */
    public static int normalizeType(final int source) {
        // Anything outside 1 to 3 falls back to 1, which matches the .png default in
        // createImageFile.
        switch (source) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
        }
        return 1;
    }
}
