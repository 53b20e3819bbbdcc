package com.duowan.bi.common.view.subsampling;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Shows one big picture (a local file or a url) at the screen's width and lets the user scroll
 * along it, so long pictures can be read. The picture is decoded with a sample size that keeps its
 * width near the view's width and its height within MAX_BITMAP_SIZE, so even a very large picture
 * fits in memory. A url is read through StreamCache (downloaded once, then served from the cache
 * file) on a worker thread; OnImageLoadListener tells when loading starts, ends and fails.
 */
public class SubsamplingScaleImageView extends ScrollView {

    /** Scale types, as in setMinimumScaleType: fit the picture inside the view, or fill the view's width. */
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_CENTER_CROP = 2;

    private static final int MAX_BITMAP_SIZE = 4096;

    /** Told about loading a picture from a url. */
    public interface OnImageLoadListener {
        void onLoadStart();

        void onLoadSuccess();

        void onLoadFailed();
    }

    private final ImageView imageView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean fitScreen;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    /** The url or file shown last; a load that finishes after another was asked for is dropped. */
    private String currentSource;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Whether the picture is stretched to the view's width (a long picture then scrolls). */
    public void setFitScreen(boolean fitScreen) {
        this.fitScreen = fitScreen;
        applyScaleType();
    }

    public void setMinimumScaleType(int scaleType) {
        this.minimumScaleType = scaleType;
        applyScaleType();
    }

    private void applyScaleType() {
        boolean fillWidth = fitScreen || minimumScaleType == SCALE_TYPE_CENTER_CROP;
        imageView.setScaleType(fillWidth ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        imageView.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        imageView.setOnLongClickListener(l);
    }

    /** Shows the picture in a local file; null clears the view. */
    public void setImageFile(String path) {
        currentSource = path;
        if (path == null) {
            imageView.setImageDrawable(null);
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        showBitmap(BitmapFactory.decodeFile(path, options));
    }

    /** Loads the picture at a url (through StreamCache) and shows it. */
    public void setImageUrl(final String url, final OnImageLoadListener listener) {
        currentSource = url;
        if (listener != null) {
            listener.onLoadStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadUrl(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(currentSource)) {
                            return;
                        }
                        if (bitmap != null) {
                            showBitmap(bitmap);
                        }
                        if (listener != null) {
                            if (bitmap != null) {
                                listener.onLoadSuccess();
                            } else {
                                listener.onLoadFailed();
                            }
                        }
                    }
                });
            }
        }, "SubsamplingScaleImageView").start();
    }

    private Bitmap loadUrl(String url) {
        InputStream in = null;
        try {
            in = StreamCache.openCachedFile(url);
            if (in == null) {
                InputStream download = StreamCache.downloadStream(url);
                if (download == null) {
                    return null;
                }
                in = StreamCache.cacheStream(url, download);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** The power of two that brings the width near the view's (or screen's) width and the height within MAX_BITMAP_SIZE. */
    private int sampleSize(int width, int height) {
        int target = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        while (width > 0 && height > 0
                && (width / (sample * 2) >= target || height / sample > MAX_BITMAP_SIZE)) {
            sample *= 2;
        }
        return sample;
    }

    private void showBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        scrollTo(0, 0);
    }
}
