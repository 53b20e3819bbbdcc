/*
 * Every load method funnels into loadUriImageInternal. That method turns a uri and options into a
 * Fresco image request and controller and installs the controller on the view. The variants differ
 * only in where the uri comes from, the resize options, the listener and whether animations play
 * on their own. String paths go through toUri first. filterImages is separate: it walks the picked
 * paths on the calling thread and reports once through its callback.
 */
package com.duowan.bi.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.common.util.UriUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads images into Fresco's SimpleDraweeView from urls, local paths, resource ids and uris, and
 * checks picked local pictures before they are uploaded.
 */
public class FrescoUtils {

    /** Largest GIF that may be uploaded (1.5 MB, as the picker tells the user). */
    private static final long MAX_GIF_SIZE = 1536 * 1024;

    /** Smallest side of a thumbnail request. */
    private static final int THUMBNAIL_SIZE = 200;

    /**
     * When a callback is given, filterImages calls exactly one of these two methods.
     */
    public interface FilterCallback {
        void onFailure(String errorMsg, String errorCode);

        void onSuccess(ArrayList<String> filterPaths);
    }

    /** A local path ("/sdcard/a.png") becomes a file uri; urls and scheme uris stay as they are. */
    public static Uri toUri(String path) {
        // Null or empty input gives a null uri, and the loader responds to that by clearing the
        // view.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Only a path starting with "/" is treated as a file; a relative path goes to Uri.parse as
        // it is.
        if (path.startsWith("/")) {
            return Uri.fromFile(new File(path));
        }
        return Uri.parse(path);
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        loadUriImageInternal(view, toUri(url), null, null, true);
    }

    public static void loadUrl(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void loadImageAutoPlay(SimpleDraweeView view, String url, boolean autoPlay) {
        loadUriImageInternal(view, toUri(url), null, null, autoPlay);
    }

    public static void loadImageResized(SimpleDraweeView view, String url, ResizeOptions resizeOptions) {
        loadUriImageInternal(view, toUri(url), resizeOptions, null, true);
    }

    public static void loadThumbnail(SimpleDraweeView view, String url) {
        // Asks the pipeline to decode at roughly 200x200, so small previews don't hold full-size
        // bitmaps.
        loadUriImageInternal(view, toUri(url), new ResizeOptions(THUMBNAIL_SIZE, THUMBNAIL_SIZE), null, true);
    }

    public static void loadImageWithListener(SimpleDraweeView view, String url,
                                             ControllerListener<ImageInfo> listener) {
        loadUriImageInternal(view, toUri(url), null, listener, true);
    }

    public static void loadResImage(SimpleDraweeView view, int resId) {
        // A resource id becomes a resource uri, so it goes through the same pipeline as a url.
        loadUriImageInternal(view, UriUtil.getUriForResourceId(resId), null, null, true);
    }

    public static void loadResource(SimpleDraweeView view, int resId) {
        loadResImage(view, resId);
    }

    public static void loadUriImage(SimpleDraweeView view, Uri uri) {
        loadUriImageInternal(view, uri, null, null, true);
    }

    public static void loadUriImageWithListener(SimpleDraweeView view, Uri uri, ResizeOptions resizeOptions,
                                                ControllerListener<ImageInfo> listener) {
        loadUriImageInternal(view, uri, resizeOptions, listener, true);
    }

    public static void loadUriImageInternal(SimpleDraweeView view, Uri uri, ResizeOptions resizeOptions,
                                            ControllerListener<ImageInfo> listener, boolean autoPlay) {
        // A null view turns every load into a no-op.
        if (view == null) {
            return;
        }
        if (uri == null) {
            // Clearing the controller for a missing uri keeps the view from showing a previous
            // image.
            view.setController(null);
            return;
        }
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (resizeOptions != null) {
            requestBuilder.setResizeOptions(resizeOptions);
        }
        ImageRequest request = requestBuilder.build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(listener)
                .setAutoPlayAnimations(autoPlay)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /**
     * Keeps the paths whose files exist. A GIF larger than MAX_GIF_SIZE fails the whole batch.
     */
    public static void filterImages(ArrayList<String> paths, FilterCallback callback) {
        ArrayList<String> filterPaths = new ArrayList<>();
        // A null list is treated as empty, and the call still reports success with no paths.
        if (paths != null) {
            for (String path : paths) {
                // Empty entries, missing files and directories are dropped silently rather than
                // reported as failures.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);
                if (!file.exists() || !file.isFile()) {
                    continue;
                }
                // The path is lowercased before the extension check, so "A.GIF" counts too. A 2 MB
                // GIF is over the 1,572,864-byte limit and stops the whole call.
                if (path.toLowerCase().endsWith(".gif") && file.length() > MAX_GIF_SIZE) {
                    if (callback != null) {
                        callback.onFailure("gif too large: " + path, "-1");
                    }
                    // Returning here means onSuccess is never called, and the paths already kept
                    // are discarded.
                    return;
                }
                filterPaths.add(path);
            }
        }
        if (callback != null) {
            callback.onSuccess(filterPaths);
        }
    }
}
