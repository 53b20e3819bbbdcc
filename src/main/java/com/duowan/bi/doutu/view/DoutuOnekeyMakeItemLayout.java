/*
 * Shows one meme image in a tappable cell, with the bound source text drawn over it. bind stores
 * the image, source text and position, then loadImage either shows an existing localPath or
 * downloads fpic into the SdTemp cache. When the download succeeds, DownloadCallback submits a
 * SaveBitmapTask that draws the text over the bitmap, writes it as a JPEG, stores the path in
 * image.localPath and posts a ShowImageTask to the main thread to display it. A click hands the
 * image, a file in the DOUTU cache and the position to the item listener. image.localPath,
 * sourceKey and the detached flag are shared between the view and these tasks.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.doutu.bean.DoutuMakeImage;
import com.duowan.bi.doutu.bean.DouTuTextItem;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.MediaFileUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DoutuOnekeyMakeItemLayout extends RelativeLayout implements View.OnClickListener {
    private SimpleDraweeView picView;
    private int position = 0;
    private DoutuMakeImage image;
    /**
     * Receives the image, a file inside the DOUTU cache directory (or null when copying it there
     * failed), and the bound position; its return value is ignored.
     */
    protected Callbacks.Function3<DoutuMakeImage, File, Integer, Void> itemClickListener;
    /**
     * Source text from the last bind; the renderer draws it as text, and it is combined with fpic
     * to tell whether a finished render still belongs to this view.
     */
    String sourceKey;
    /**
     * Set by markDetached and never cleared here; checked when a download succeeds and again
     * before a render is shown, but not while it is saved.
     */
    boolean detached = false;

    public DoutuOnekeyMakeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.doutu_onekey_make_img_layout, this);
        picView = (SimpleDraweeView) findViewById(R.id.dt_img_sdv);
        setOnClickListener(this);
    }

    final void setPicUrl(String url) {
        FrescoUtils.loadImage(picView, url);
    }

    public DoutuMakeImage getData() {
        return image;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until a local file exists, that is, after loadImage has found or
        // produced one.
        if (image != null && image.doutuImg != null && !TextUtils.isEmpty(image.localPath)) {
            File tempDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.DOUTU);
            // Without a cache directory the listener is not called at all.
            if (tempDir == null) {
                return;
            }

            File file = new File(image.localPath);
            // A file already in the DOUTU cache is handed over directly; any other file, such as a
            // render in SdTemp, is first copied there under the same name.
            if (file.getParent().equals(tempDir.getAbsolutePath())) {
                if (itemClickListener != null) {
                    itemClickListener.invoke(image, file, position);
                }
            } else {
                final File f = new File(tempDir, file.getName());
                MediaFileUtils.copyFileAsync(file, f, new ThreadUtils.Callback1<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // On success localPath is repointed to the copy, so the next click takes
                        // the direct branch; on failure the listener still fires, with a null
                        // file.
                        if (true == aBoolean && f.exists()) {
                            image.localPath = f.getAbsolutePath();
                            if (itemClickListener != null) {
                                itemClickListener.invoke(image, f, position);
                            }
                        } else {
                            if (itemClickListener != null) {
                                itemClickListener.invoke(image, null, position);
                            }
                        }
                    }
                });
            }
        }
    }

    public void setOnItemClickListener(Callbacks.Function3<DoutuMakeImage, File, Integer, Void> listener) {
        itemClickListener = listener;
    }

    public void setPlaceholderImage(int resId) {
        picView.setImageResource(resId);
    }

    public void markDetached() {
        detached = true;
    }

    /**
     * A null image hides the cell with INVISIBLE, which keeps its space in the layout; a non-null
     * image must carry doutuImg, since its fpic is read here.
     */
    public void bind(DoutuMakeImage img, String source, int position) {
        this.position = position;
        this.image = img;
        sourceKey = source;
        int visibility;
        if (image != null) {
            visibility = VISIBLE;
            loadImage(image, image.doutuImg.fpic, sourceKey);
        } else {
            visibility = INVISIBLE;
        }
        setVisibility(visibility);
    }

    public void loadImage(DoutuMakeImage actionDoutuImage, String fpic, String sourceKey) {
        // With an empty source text or URL nothing is loaded, and the view keeps whatever it
        // showed before.
        if (actionDoutuImage == null || TextUtils.isEmpty(sourceKey) || TextUtils.isEmpty(fpic)) {
            return;
        }

        // An image rendered earlier is shown from disk without another download.
        if (!TextUtils.isEmpty(actionDoutuImage.localPath) && new File(actionDoutuImage.localPath).exists()) {
            setPicUrl(actionDoutuImage.localPath);
            return;
        }

        // For example, fpic "a.jpg" and source "hi" give "a.jpghi"; SaveBitmapTask rebuilds this
        // from the view's current state to detect a rebind.
        String key = fpic + sourceKey;

        File tempDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        // The download target is named by a hash of the URL, so the same URL always maps to the
        // same file path.
        File file = new File(tempDir, HashUtils.hash(fpic));
        FileLoader.INSTANCE.downloadFile(file.getAbsolutePath(), fpic, true, false,
                new DownloadCallback(this, actionDoutuImage, sourceKey, key));
    }

    private Bitmap renderImage(DouTuHotImg doutuImg, String filePath, String sourceKey) {
        if (null == doutuImg) {
            return null;
        }

        // If the file cannot be decoded, the method returns null and SaveBitmapTask stops.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return null;
        }
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        // The copy has the source's size; RGB_565 has no alpha channel, so transparent pixels come
        // out opaque.
        Bitmap canvasBitmap = Bitmap.createBitmap(imgWidth, imgHeight,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // The decoded source is recycled as soon as it has been drawn; only canvasBitmap is used
        // after this.
        bitmap.recycle();

        int left = 0, right = 0, top = 0, bottom = 0;
        int initTextSize = 0;
        // Default box for a 400 px wide image: left 20, top 20, right 360, bottom (360 − 20) / 4.5
        // = 75. Otherwise the list is read as left, top, right, bottom and must hold at least four
        // entries.
        if (doutuImg.position == null) {
            left = (int) (imgWidth * 0.05f);
            right = (int) (imgWidth * 0.9f);
            top = left;
            bottom = (int) ((right - left) / 4.5f);
        } else {
            left = doutuImg.position.get(0);
            top = doutuImg.position.get(1);
            right = doutuImg.position.get(2);
            bottom = doutuImg.position.get(3);
        }

        DouTuTextItem textItem = new DouTuTextItem(getResources(), sourceKey, left, top,
                right, bottom, initTextSize);
        textItem.drawBackground(canvas);

        return canvasBitmap;
    }

    /**
     * Carries the view, the image, the source text (key) and the combined key from loadImage; only
     * onSuccess acts, so a failed download leaves the view unchanged.
     */
    static class DownloadCallback implements DownloadListener2 {
        final DoutuMakeImage image;
        final String key;
        final String combinedKey;
        final DoutuOnekeyMakeItemLayout layout;

        DownloadCallback(DoutuOnekeyMakeItemLayout thiz, final DoutuMakeImage image, String key, String combinedKey) {
            layout = thiz;
            this.image = image;
            this.key = key;
            this.combinedKey = combinedKey;
        }

        @Override
        public void onStart3(String url) {

        }

        @Override
        public void onProgress(String url, int progress) {

        }

        @Override
        public void onSuccess(String url, String filePath) {
            // Skip rendering once the layout has been detached
            if (layout.detached) {
                return;
            }

            // Decoding, drawing and writing the file run in SaveBitmapTask, handed to
            // ThreadUtils.submitTask.
            ThreadUtils.submitTask(new SaveBitmapTask(this, filePath));
        }

        @Override
        public void onFailure(String url, String error) {
        }
    }

    static class SaveBitmapTask implements Runnable {
        final DownloadCallback callback;
        final String imagePath;

        SaveBitmapTask(DownloadCallback callback, String imagePath) {
            this.callback = callback;
            this.imagePath = imagePath;
        }

        @Override
        public void run() {
            Bitmap bitmap = callback.layout.renderImage(callback.image.doutuImg, imagePath, callback.key);
            if (bitmap == null) {
                return;
            }

            File tempDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
            if (tempDir == null) {
                return;
            }

            // Seconds modulo 100000, for example 123456789 s gives 56789, so names can repeat
            // after 100000 seconds; the name is listid, "--", the stamp, then an extension chosen
            // by pic_type.
            long timeStamp = (System.currentTimeMillis() / 1000) % 100000;
            String fileName = callback.image.doutuImg.listid + "--" + timeStamp + (callback.image.doutuImg.pic_type == 2 ? ".gif" : ".jpg");
            File localfile = new File(tempDir, fileName);
            try {
                FileOutputStream foutput = new FileOutputStream(localfile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, foutput);
                foutput.close();
                bitmap.recycle();

                // localPath is stored before the rebind check, so the render stays on the image
                // for a later loadImage to reuse even if this view has moved on.
                callback.image.localPath = localfile.getAbsolutePath();
                callback.image.refreshActionDoutuImg();

                // Only show the result if the layout still holds the same image and source
                DoutuMakeImage current = callback.layout.image;
                // If the view was rebound, for example from "a.jpg" to "b.jpg", the keys differ
                // and the file is saved but not shown here.
                if (current == null || current.doutuImg == null || !callback.combinedKey.equals(current.doutuImg.fpic + callback.layout.sourceKey)) {
                    return;
                }

                // Displaying is posted to the main thread.
                ThreadUtils.postToMain(new ShowImageTask(this, localfile));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static class ShowImageTask implements Runnable {
        final SaveBitmapTask saveTask;
        final File file;

        ShowImageTask(SaveBitmapTask saveTask, File file) {
            this.saveTask = saveTask;
            this.file = file;
        }

        @Override
        public void run() {
            // A view marked detached after the save is left untouched.
            if (saveTask.callback.layout.detached) {
                return;
            }

            saveTask.callback.layout.setPicUrl(file.getAbsolutePath());
        }
    }
}
