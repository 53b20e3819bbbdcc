/*
 * Shows one image cell in a floating-window grid and turns a tap into a local file passed to the
 * item click listener. bindData shows a thumbnail from a local path or a remote URL.
 * bindRemoteData instead downloads a base picture; DownloadCallback, SaveBitmapTask and
 * UpdatePicTask then draw a text overlay on it off the main thread, store the result in the
 * image's localPath and show it. released and currentKey are read by those tasks so stale work is
 * dropped. onClick copies the chosen file into the DOUTU cache folder when needed before calling
 * the listener.
 */
package com.duowan.bi.floatwindow.view;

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
import com.duowan.bi.doutu.bean.DouTuTextItem;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.HashUtils;

import java.io.File;

public class FloatWinDoutuItemLayout extends RelativeLayout implements View.OnClickListener {
    private DouTuHotImg data;
    private SimpleDraweeView picView;
    private int colIndex;

    /**
     * 对应一个斗图自定义图片
     */
    private boolean isRemote = false;

    /**
     * Set by release(). DownloadCallback and UpdatePicTask check it, so no overlay work starts and
     * no image update happens after release.
     */
    boolean released = false;
    /**
     * Key of the last bindRemoteData call: fpic plus text, or null. SaveBitmapTask only posts a
     * display update when its image and this layout's suffix still produce this key.
     */
    String currentKey = null;

    protected Callbacks.ColorSelectFunc<DouTuHotImg, File, Void> itemClickListener;
    /**
     * Overlay text from bindRemoteData. SaveBitmapTask reads it to rebuild the key it compares
     * with currentKey.
     */
    String suffix;

    public FloatWinDoutuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.float_win_doutu_img_layout, this);
        picView = (SimpleDraweeView) findViewById(R.id.float_win_dt_img_sdv);
        setOnClickListener(this);
    }

    final void setPicUrl(String url) {
        FrescoUtils.loadImage(picView, url);
    }

    public int getColIndex() {
        return colIndex;
    }

    public DouTuHotImg getData() {
        return data;
    }

    @Override
    public void onClick(View view) {
        if (data == null) {
            return;
        }
        // Custom images only act once the rendered overlay path is in localPath. Until
        // SaveBitmapTask sets it, a tap does nothing.
        if (isRemote) {
            if (TextUtils.isEmpty(data.localPath)) {
                return;
            }
            File cacheFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.DOUTU);
            if (cacheFile == null) {
                return;
            }
            File selectedFile = new File(data.localPath);
            // A file already in the DOUTU cache folder goes to the listener directly. Otherwise it
            // is first copied there under the same file name.
            if (selectedFile.getParent().equals(cacheFile.getAbsolutePath())) {
                if (itemClickListener != null) {
                    itemClickListener.invoke(data, selectedFile);
                }
            } else {
                final File destFile = new File(cacheFile, selectedFile.getName());
                MediaFileUtils.copyFileAsync(selectedFile, destFile, new ThreadUtils.Callback1<Boolean>() {
                    @Override
                    public void accept(Boolean success) {
                        if (success && destFile.exists()) {
                            // Pointing localPath at the copy means the next tap on this image
                            // takes the direct branch above.
                            data.localPath = destFile.getAbsolutePath();
                            if (itemClickListener != null) {
                                itemClickListener.invoke(data, destFile);
                            }
                        } else if (itemClickListener != null) {
                            // A failed copy is still reported to the listener, with a null file.
                            itemClickListener.invoke(data, null);
                        }
                    }
                });
            }
        } else {
            // Local images whose file still exists skip any copying. A missing file falls through
            // to loadImageFile and the thumbnail cache.
            if (data.isLocal && !TextUtils.isEmpty(data.localPath)) {
                File imageFile = new File(data.localPath);
                if (imageFile.exists()) {
                    if (itemClickListener != null) {
                        itemClickListener.invoke(data, imageFile);
                    }
                    return;
                }
            }
            loadImageFile(new Callbacks.ResultCallback<File, Void>() {
                @Override
                public Void invoke(File destFile) {
                    if (itemClickListener != null) {
                        itemClickListener.invoke(data, destFile);
                    }
                    return null;
                }
            });
        }
    }

    public void setOnItemClickListener(Callbacks.ColorSelectFunc<DouTuHotImg, File, Void> listener) {
        this.itemClickListener = listener;
    }

    public void setPlaceholderImage(int redId) {
        picView.setImageResource(redId);
    }

    /**
     * Looks the thumbnail URL up in the Fresco disk cache. On a miss it calls showThumb and looks
     * again, returning null when both lookups fail.
     */
    private File getCachedFile(DouTuHotImg img) {
        if (img == null) {
            return null;
        }
        String remoteUrl = getThumbUrl(img);
        if (TextUtils.isEmpty(remoteUrl)) {
            return null;
        }
        File cachedFile = CommonUtils.getFrescoCachedFileByUrl(remoteUrl);
        if (cachedFile == null) {
            showThumb(img);
            cachedFile = CommonUtils.getFrescoCachedFileByUrl(remoteUrl);
        }
        return cachedFile;
    }

    /**
     * pic_type 2 selects the GIF thumbnail and any other value selects the static one, so the
     * result can be null or empty.
     */
    protected String getThumbUrl(DouTuHotImg img) {
        boolean isGif = img.pic_type == 2;
        final String pic = isGif ? img.fgif_thumb : img.fthumb;
        return pic;
    }

    private void loadRemoteImage(final DouTuHotImg img, final String remoteUrl, final String text) {
        if (img == null || TextUtils.isEmpty(text) || TextUtils.isEmpty(remoteUrl)) {
            return;
        }
        // An already rendered overlay file is reused. Otherwise the base picture is downloaded to
        // a temp file named by the hashed URL, so repeat downloads of one URL share a path.
        if (!TextUtils.isEmpty(img.localPath) && new File(img.localPath).exists()) {
            setPicUrl(img.localPath);
        } else {
            File cacheFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
            File tempFile = new File(cacheFile, HashUtils.hash(remoteUrl));
            FileLoader.INSTANCE.downloadFile(tempFile.getAbsolutePath(), remoteUrl, true, false, new DownloadCallback(this, img, text));
        }
    }

    public void release() {
        released = true;
    }

    /**
     * Copies the cached thumbnail into the DOUTU folder under the URL's file name and reports the
     * copy, or null on failure. When no cached file is found, the callback is never invoked.
     */
    public void loadImageFile(Callbacks.ResultCallback<File, Void> callback) {
        final File cachedFile = getCachedFile(data);
        if (cachedFile != null) {
            File cacheFolder = CommonUtils.getCacheFile(CommonUtils.CacheFileType.DOUTU);
            final File destFile = new File(cacheFolder, UrlStringUtils.getFileName(getThumbUrl(data)));
            MediaFileUtils.copyFileAsync(cachedFile, destFile, new ThreadUtils.Callback1<Boolean>() {
                @Override
                public void accept(Boolean success) {
                    if (success && destFile.exists()) {
                        callback.invoke(destFile);
                    } else {
                        callback.invoke(null);
                    }
                }
            });
        }
    }

    public void showThumb(DouTuHotImg img) {
        // Evicts the thumbnail URL from the image cache used by picView. getCachedFile calls this
        // on a cache miss before looking again.
        CommonUtils.evictImageCacheByUrl(picView, getThumbUrl(img));
    }

    /**
     * Binds a plain item in this order: local path, then the GIF thumbnail for pic_type 2, then
     * the static thumbnail for pic_type 1. Anything else, or a null image, makes the cell
     * INVISIBLE, so it keeps its space in the grid.
     */
    public void bindData(DouTuHotImg img, int colIndex) {
        this.data = img;
        this.colIndex = colIndex;
        int visible = View.VISIBLE;
        if (img != null) {
            if (img.isLocal && !TextUtils.isEmpty(img.localPath)) {
                setPicUrl(img.localPath);
            } else if (img.pic_type == 2) {
                if (img.isLocal && !TextUtils.isEmpty(img.localPath)) {
                    setPicUrl(img.localPath);
                } else if (!TextUtils.isEmpty(img.fgif_thumb)) {
                    setPicUrl(img.fgif_thumb);
                } else {
                    visible = View.INVISIBLE;
                }
            } else if (img.pic_type == 1 && !TextUtils.isEmpty(img.fthumb)) {
                setPicUrl(img.fthumb);
            } else {
                visible = View.INVISIBLE;
            }
        } else {
            visible = View.INVISIBLE;
        }
        setVisibility(visible);
    }

    /**
     * 使用自定义图片时使用此方法绑定数据
     *
     * @param text 自定义图片的文字
     */
    public void bindRemoteData(DouTuHotImg img, String text, int colIndex) {
        // Marks the cell so onClick treats data as a custom image whose localPath holds the
        // rendered overlay.
        this.isRemote = true;
        this.data = img;
        this.colIndex = colIndex;
        this.suffix = text;
        int visible;
        if (img != null) {
            // Example: fpic "a.jpg" with text "hi" gives key "a.jpghi". Rebinding to other data or
            // text changes the key, so an older SaveBitmapTask will not update this cell.
            currentKey = img.fpic + text;
            // With isLocal set, later bindData or preview calls show localPath once SaveBitmapTask
            // has filled it.
            data.isLocal = true;
            visible = View.VISIBLE;
            loadRemoteImage(img, img.fpic, text);
        } else {
            currentKey = null;
            visible = View.INVISIBLE;
        }
        setVisibility(visible);
    }

    /**
     * Runs on a worker thread from SaveBitmapTask. It decodes the downloaded file, copies it into
     * an RGB_565 bitmap (so no alpha is kept) and draws the text item's background with imageData.
     * It returns null for a null image or an undecodable file.
     */
    Bitmap drawOverlay(DouTuHotImg img, String filePath, String imageData) {
        Bitmap resultBitmap = null;
        if (img != null) {
            Bitmap srcBitmap = BitmapFactory.decodeFile(filePath);
            if (srcBitmap == null) {
                return null;
            }
            int width = srcBitmap.getWidth();
            int height = srcBitmap.getHeight();
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas cv = new Canvas(resultBitmap);
            Paint paint = new Paint();
            cv.drawBitmap(srcBitmap, 0, 0, paint);
            srcBitmap.recycle();

            int rectLeft;
            int rectTop;
            int rectRight;
            int rectBottom;
            // Without a position, the box starts at 5% of the width on both axes. Example: width
            // 200 gives left 10, top 10, right 180, bottom (180-10)/4.5 = 37.
            if (img.position == null) {
                rectLeft = (int) (width * 0.05f);
                rectTop = rectLeft;
                rectRight = (int) (width * 0.9f);
                rectBottom = (int) ((rectRight - rectTop) / 4.5f);
            } else {
                // position is read as left, top, right, bottom and must hold at least four
                // entries.
                rectLeft = img.position.get(0);
                rectTop = img.position.get(1);
                rectRight = img.position.get(2);
                rectBottom = img.position.get(3);
            }
            DouTuTextItem textItem = new DouTuTextItem(getResources(), imageData, rectLeft, rectTop, rectRight, rectBottom, 0);
            textItem.drawBackground(cv);
        }
        return resultBitmap;
    }

}
