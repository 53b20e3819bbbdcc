/*
 * Prepares the multi-image inputs of a template. process() shows a loading dialog and hands the
 * work to an ImageCopyTask on a background executor, which calls back into copyFile,
 * saveResizedImage and replaceImageNames. saveResizedImage either copies small images byte for
 * byte or decodes them through Glide, caps the width at 1080 and, when a target size is given,
 * draws the image centred over a blurred, cropped copy of itself. The .ofeffect files under
 * basePath are gathered once in the constructor so that renamed images can be patched into them.
 * basePath, appContext and effectPaths are shared with the task.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.UriResource;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.util.FileUtils;
import com.bi.utils.BitmapUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dralavo.commonutil.util.StringUtils2;
import com.yy.bi.videoeditor.R;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class InputMultiImageHandler extends InputHandler<InputMultiImageComponent> {

    private static String LOG_TAG = "InputMultiImageHandler";
    /**
     * Size threshold in pixels: images with both sides below it may be copied unchanged, and wider
     * images are scaled down to this width.
     */
    private static int maxSize = 1080;
    /**
     * Application context taken from the constructor argument; the task uses it to load error
     * strings.
     */
    Context appContext;
    String basePath;
    /**
     * Absolute paths of the .ofeffect files under basePath, filled once by the constructor.
     */
    List<String> effectPaths = new ArrayList<>();

    public InputMultiImageHandler(Context context, String basePath) {
        this.appContext = context.getApplicationContext();
        this.basePath = basePath;
        try {
            // File.listFiles returns null for a path that is not a readable directory; the
            // resulting exception is caught and logged, leaving the list empty or partly filled.
            collectEffectFiles(new File(basePath), effectPaths);
        } catch (Exception e) {
            KLog.e(LOG_TAG, "initMultiConfig fail", e);
        }
    }

    /**
     * Returns the suffix from the last dot, dot included: "a/b.jpg" gives ".jpg". A dot at index
     * 0, or no dot at all, gives null, so ".png" alone has no extension.
     */
    public static String getExtension(String url) {
        int dotPos = url.lastIndexOf(".");
        if (dotPos > 0) {
            return url.substring(dotPos);
        }
        return null;
    }

    /**
     * Picks the encoder from a MIME type by its suffix, e.g. "image/jpeg" gives JPEG; a null,
     * empty or unknown type gives null.
     */
    private Bitmap.CompressFormat getCompressFormat(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        if (type.endsWith("png")) {
            return Bitmap.CompressFormat.PNG;
        } else if (type.endsWith("jpg") || type.endsWith("jpeg")) {
            return Bitmap.CompressFormat.JPEG;
        } else if (type.endsWith("webp")) {
            return Bitmap.CompressFormat.WEBP;
        } else {
            return null;
        }
    }


    /**
     * Copies bytes in 1 KB chunks, overwriting toFile. Returns false when the source is missing,
     * not a regular file or unreadable, or when any exception occurs, which makes the caller fall
     * back to decoding.
     */
    boolean copyFile(String fromFile, String toFile) {
        try {
            File temp = new File(fromFile);
            if (!temp.exists()) {
                return false;
            } else if (!temp.isFile()) {
                return false;
            } else if (!temp.canRead()) {
                return false;
            } else {
                FileInputStream fileInputStream = new FileInputStream(fromFile);
                FileOutputStream fileOutputStream = new FileOutputStream(toFile);
                byte[] buffer = new byte[1024];

                int byteRead;
                while ((byteRead = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
                fileInputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Walks dir recursively and adds the files whose extension is exactly ".ofeffect".
     */
    private void collectEffectFiles(File dir, List<String> paths) {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                collectEffectFiles(f, paths);
            } else {
                String extension = getExtension(f.getName());
                // getExtension returns null for names without a usable dot; those files are
                // skipped.
                if (StringUtils2.isBlank(extension)) {
                    continue;
                }

                if (".ofeffect".equals(extension)) {
                    paths.add(f.getAbsolutePath());
                }
            }
        }
    }

    @Override
    void process(@NonNull InputMultiImageComponent component, ComponentCallback componentCallback) {
        InputBean inputBean = component.getInputBean();
        List<UriResource> uris = component.getDisplayResources();
        if (uris == null) {
            passOn(component, componentCallback);
            return;
        }
        // The loading dialog is shown only while the hosting activity is alive.
        if (component.getFragment() != null
                && component.getFragment().getActivity() != null
                && !component.getFragment().getActivity().isFinishing()) {
            component.showLoading(appContext.getString(R.string.video_progress_wait), (DialogInterface.OnCancelListener) null);
        }

        // Measured from here, so the reported time covers both queueing and copying.
        long startTime = System.currentTimeMillis();

        YYTaskExecutor.execute(new ImageCopyTask(this, inputBean, uris, componentCallback, component, startTime));
    }

    /**
     * Rewrites an effect file in place, replacing quoted names. Each pair is applied twice: first
     * as the relative path without a leading slash, then as the bare file name. Example:
     * "/img/a.jpg" to "/img/a.png" replaces "img/a.jpg" and then "a.jpg", each with its quotes, so
     * only whole quoted values match and not parts of longer names.
     */
    final void replaceImageNames(String effectPath, List<String> originalImageNames, List<String> relativedImageNames) {
        try {
            InputStream is = new FileInputStream(effectPath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = "";
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String content = builder.toString();
            for (int i = 0; i < originalImageNames.size(); i++) {
                String originalName = originalImageNames.get(i);
                // The two lists are paired by index and must have the same length; a shorter
                // second list throws and is caught below.
                String relativedName = relativedImageNames.get(i);

                if (originalName.startsWith("/")) {
                    originalName = removePrefix(originalName, "/");
                }
                if (relativedName.startsWith("/")) {
                    relativedName = removePrefix(relativedName, "/");
                }

                content = content.replace('"'+originalName+'"', '"'+relativedName+'"');

                //Check if there only exists image name.
                String imageName = getFileName(originalImageNames.get(i));
                String relativedImageName = getFileName(relativedImageNames.get(i));
                content = content.replace('"'+imageName+'"', '"'+relativedImageName+'"');
            }

            // Any failure before this point leaves the file unchanged; errors are logged, not
            // rethrown.
            FileWriter writer = new FileWriter(effectPath, false);
            writer.write(content);
            writer.close();
        } catch (Exception e) {
            KLog.e(LOG_TAG, "replaceImageName fail", e);
        }
    }

    /**
     * Returns the text after the last slash, but a slash at index 0 alone is kept: "img/a.jpg"
     * gives "a.jpg", while "/a.jpg" is returned as is.
     */
    public String getFileName(String path) {
        if (path.lastIndexOf("/") > 0) {
            return path.substring(path.lastIndexOf("/")+1);
        } else {
            return path;
        }
    }

    public String removePrefix(String str, String prefix) {
        if (str.startsWith(prefix)) {
            return str.substring(prefix.length());
        }
        return str;
    }

    /**
     * 保存带blur背景的bitmap
     */
    final void saveResizedImage(Uri uri, String absoluteImagePath, float destWidth, float destHeight) throws Exception {
        // Decoding runs in two passes: bounds first, then either a raw copy or a Glide decode.
        // Exceptions propagate to the caller, and the finally block closes every stream.
        InputStream input = null, inputStream = null;
        OutputStream outputStream = null;
        try {
            input = new BufferedInputStream(BasicConfig.getInstance().getAppContext()
                    .getContentResolver().openInputStream(uri));

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Only size and MIME type are read here; the stream is consumed, so the uri is opened
            // again for the real read.
            BitmapFactory.decodeStream(input, null, options);
            input.close();

            final int actualWidth = options.outWidth;
            final int actualHeight = options.outHeight;
            // The output keeps the source encoding, e.g. image/png stays PNG.
            Bitmap.CompressFormat format = getCompressFormat(options.outMimeType);

            // Small images with no target size are copied byte for byte, without decoding.
            if (actualWidth < maxSize && actualHeight < maxSize && destWidth == 0 && destHeight == 0) {
                KLog.i(LOG_TAG, " copy ");
                //  不需要进行图片的缩放，直接复制
                inputStream = BasicConfig.getInstance().getAppContext()
                        .getContentResolver().openInputStream(uri);
                outputStream = new BufferedOutputStream(new FileOutputStream(new File(absoluteImagePath)));
                com.yy.bi.videoeditor.util.FileUtils.copyStream(inputStream, outputStream);
            } else {
                //需要进行图片的压缩，使用glide的图片压缩能力。
                int width = actualWidth;
                int height = actualHeight;
                // Only the width is capped: 4000x3000 gives a ratio of about 3.70 and a request of
                // 1080x810, while 800x2000 is requested at its own size.
                if (actualWidth > maxSize) {
                    float ratio = (float) actualWidth / maxSize;
                    width = maxSize;
                    height = (int) (actualHeight / ratio);
                }
                // Caches are skipped so that a fresh bitmap is decoded each time; get() blocks the
                // calling thread until decoding finishes.
                Bitmap bitmap = Glide.with(BasicConfig.getInstance().getAppContext())
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .load(uri)
                        .submit(width, height)
                        .get();
                //如果填满模式
                if (destWidth > 0 && destHeight > 0) {
                    // Fill mode applies only when both target sides are positive; otherwise the
                    // scaled bitmap is saved as is. A copy blurred with radius 10 and scaled to
                    // cover the target forms the background, and the sharp bitmap is scaled to fit
                    // inside it, both centred.
                    Bitmap srcBmp = BitmapUtils.stackBlur(bitmap, 10);
                    Rect dstRect, srcRect;
                    // srcRect is where the blurred copy is drawn; it is scaled to cover, so it can
                    // overflow the canvas and get cropped. Example: 1080x810 into 720x1280 gives
                    // height 1280, width about 1706.7, left -493 and rect (-493,0,1213,1280).
                    if (srcBmp.getWidth() >= srcBmp.getHeight()) {
                        //宽大于高
                        float tmpHeight = destHeight;
                        float tmpWidth = destHeight / srcBmp.getHeight() * srcBmp.getWidth();
                        if (tmpWidth < destWidth) {
                            tmpHeight = destHeight * destWidth / tmpWidth;
                            tmpWidth = destWidth;
                        }
                        int left = (int) ((destWidth - tmpWidth) / 2);
                        int top = (int) ((destHeight - tmpHeight) / 2);
                        srcRect = new Rect(left, top, (int) tmpWidth + left, (int) tmpHeight + top);
                    } else {
                        //高大于宽
                        float tmpWidth = destWidth;
                        float tmpHeight = destWidth / srcBmp.getWidth() * srcBmp.getHeight();
                        if (tmpHeight < destHeight) {
                            tmpWidth = destWidth * destHeight / tmpHeight;
                            tmpHeight = destHeight;
                        }
                        int left = (int) ((destWidth - tmpWidth) / 2);
                        int top = (int) ((destHeight - tmpHeight) / 2);
                        srcRect = new Rect(left, top, (int) tmpWidth + left, (int) tmpHeight + top);
                    }
                    // dstRect is where the sharp bitmap is drawn, scaled to fit. For the same
                    // 1080x810 into 720x1280: width 720, height 540, top 370, giving rect
                    // (0,370,720,910).
                    if (srcBmp.getWidth() >= srcBmp.getHeight()) {
                        //宽大于高
                        float tmpWidth = destWidth;
                        float tmpHeight = destWidth / srcBmp.getWidth() * srcBmp.getHeight();
                        if (tmpHeight > destHeight) {
                            tmpWidth = destWidth * destHeight / tmpHeight;
                            tmpHeight = destHeight;
                        }
                        int left = (int) ((destWidth - tmpWidth) / 2);
                        int top = (int) ((destHeight - tmpHeight) / 2);
                        dstRect = new Rect(left, top, (int) tmpWidth + left, (int) tmpHeight + top);
                    } else {
                        //高大于宽
                        float tmpHeight = destHeight;
                        float tmpWidth = destHeight / srcBmp.getHeight() * srcBmp.getWidth();
                        if (tmpWidth > destWidth) {
                            tmpHeight = destHeight * destWidth / tmpWidth;
                            tmpWidth = destWidth;
                        }
                        int left = (int) ((destWidth - tmpWidth) / 2);
                        int top = (int) ((destHeight - tmpHeight) / 2);
                        dstRect = new Rect(left, top, (int) tmpWidth + left, (int) tmpHeight + top);
                    }

                    // The canvas has exactly the target size; the background is drawn first so the
                    // sharp image lies on top.
                    Bitmap dstBmp = Bitmap.createBitmap((int) destWidth, (int) destHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(dstBmp);
                    canvas.drawBitmap(srcBmp, null, srcRect, null);
                    canvas.drawBitmap(bitmap, null, dstRect, null);
                    bitmap = dstBmp;
                }


                // Quality 98 applies to lossy formats; the format comes from the source MIME type.
                FileUtils.saveBitmap(bitmap, absoluteImagePath, format, 98);
                KLog.i(LOG_TAG, " resize ");
                try {
                    // The saved bitmap is offered to Glide's pool for reuse; a failure there is
                    // only logged, since the file is already written.
                    Glide.get(BasicConfig.getInstance().getAppContext()).getBitmapPool().put(bitmap);
                } catch (Throwable t) {
                    KLog.e(LOG_TAG, "Recycle Bitmap Error Skip %s", t);
                }
            }
        } finally {
            FileUtils.closeQuietly(input);
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(outputStream);
        }
    }


}
