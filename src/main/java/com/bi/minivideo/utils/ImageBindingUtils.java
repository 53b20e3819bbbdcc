/*
 * Data binding helpers that load images into an ImageView with Glide. A load is skipped when the
 * view is null, has no context, or belongs to a destroyed activity.
 */
package com.bi.minivideo.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;

/**
 * 图片加载专用binding工具类
 */
public class ImageBindingUtils {

    /**
     * Bound from the layout attributes imageUrl and placeHolder; the placeholder resource shows
     * while the URL loads.
     */
    @BindingAdapter({"imageUrl", "placeHolder"})
    public static void loadImageWithPlaceholder(ImageView view, String imageUrl, int placeHolder) {
        ImageView reference = new WeakReference<>(view).get();
        // Glide refuses to start a load for a destroyed activity, so such views return early.
        if (reference == null || reference.getContext() == null || isActivityDestroyed(reference)) {
            return;
        }
        RequestOptions options = new RequestOptions().placeholder(placeHolder);
        Glide.with(reference.getContext()).load(imageUrl).apply(options).into(reference);
    }


    public static void loadImageResource(ImageView view, int imageResId) {
        ImageView reference = new WeakReference<>(view).get();
        if (reference == null || reference.getContext() == null || isActivityDestroyed(reference)) {
            return;
        }
        // The id is boxed so that Glide's load(Integer) overload treats it as a drawable resource
        // id.
        Glide.with(reference.getContext()).load(Integer.valueOf(imageResId)).into(reference);
    }


    /**
     * True only when the view's context is itself an Activity that reports being destroyed. A
     * wrapped context, or API levels below 17 where isDestroyed does not exist, yields false.
     */
    public static boolean isActivityDestroyed(View view) {
        return view != null
                && view.getContext() != null
                && view.getContext() instanceof Activity
                && Build.VERSION.SDK_INT >= 17
                && ((Activity) view.getContext()).isDestroyed();
    }
}
