/*
 * Pauses Gif animations in RecycleImageViews that are detached or sit under a ViewGroup flagged
 * with yy_gif_auto_pause_id, on devices below Android N. invalidateDrawable is called with the
 * view's current drawable: when needPauseGif says so, it hides a running GifDrawable with
 * setVisible(false, false) and sets the yy_gif_set_visible tag. onDraw, restartGif(ViewGroup) and
 * onVisibilityChanged later read or clear that tag. A hidden Gif is shown again with
 * setVisible(true, true) only when the tag is set and no pause is needed any more, so a Gif hidden
 * elsewhere is not restarted by this class.
 */
package com.yy.mobile.imageloader;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.yy.mobile.framework.R;
import com.yy.mobile.image.RecycleImageView;

public class GifHandler {
    private static final String TAG = "GifHandler";

    private static IRecycler sRecycler;

    /**
     * Lifecycle callbacks are registered only below N; on resume and stop they forward to the
     * Activity overloads.
     */
    public static void init(Application application, IRecycler recycler) {
        sRecycler = recycler;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    restartGif(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    stopGif(activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    public static void invalidateDrawable(RecycleImageView imageView, Drawable drawable) {
        if (imageView == null) return;
        //需要暂停时隐藏Gif并打标记，不再需要暂停时重新显示。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && drawable instanceof GifDrawable) {
            // A visible Gif that needs no pause gets its mark cleared, so an older mark cannot
            // restart it later.
            if (drawable.isVisible()) {
                if (needPauseGif(imageView)) {
                    drawable.setVisible(false, false);
                    imageView.setTag(R.id.yy_gif_set_visible, true);
                } else {
                    imageView.setTag(R.id.yy_gif_set_visible, false);
                }
            } else {
                boolean isGifSetVisible = false;//有可能被调用过，也有可能调用setImageDrawable后没有被调用过。
                if (imageView.getTag(R.id.yy_gif_set_visible) instanceof Boolean) {
                    isGifSetVisible = (boolean) imageView.getTag(R.id.yy_gif_set_visible);
                }
                if (isGifSetVisible && !needPauseGif(imageView)) {
                    imageView.setTag(R.id.yy_gif_set_visible, false);
                    // Restart true makes the drawable act as if it had just become visible.
                    drawable.setVisible(true, true);
                }
            }
        }
    }

    /**
     * A null view never needs a pause, unlike a view without a parent.
     */
    private static boolean needPauseGif(RecycleImageView imageView) {
        if (imageView == null) {
            return false;
        }
        ViewParent viewParent = imageView.getParent();
        if (viewParent != null) {
            return isEffectiveWorSwitch(viewParent);
        } else {
            // A view with no parent is treated as needing a pause, so a detached Gif stays hidden.
            return true;
        }
    }

    public static void onDraw(RecycleImageView imageView, Drawable drawable) {
        if (imageView == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && drawable instanceof GifDrawable) {
            boolean isGifSetVisible = false;//有可能被调用过，也有可能调用setImageDrawable后没有被调用过。
            if (imageView.getTag(R.id.yy_gif_set_visible) instanceof Boolean) {
                isGifSetVisible = (boolean) imageView.getTag(R.id.yy_gif_set_visible);
            }
            // Only Gifs this class hid are considered. Drawing one that is already visible just
            // drops the stale mark.
            if (isGifSetVisible) {
                if (!drawable.isVisible()) {
                    if (!needPauseGif(imageView)) {
                        imageView.setTag(R.id.yy_gif_set_visible, false);
                        drawable.setVisible(true, true);
                    }
                } else {
                    imageView.setTag(R.id.yy_gif_set_visible, false);
                }
            }
        }
    }

    public static void onVisibilityChanged(RecycleImageView imageView, int visibility) {
        if (visibility != View.VISIBLE) {
            // Dropping the mark means later invalidate, draw or restartGif calls will not make
            // this view's Gif visible again.
            imageView.setTag(R.id.yy_gif_set_visible, false);
        }
    }

    public static void onImageDrawableUpdated(RecycleImageView imageView, Drawable drawable) {
    }

    private static boolean restartGif(ImageView imageView) {
        if (imageView == null) return false;
        if (imageView instanceof RecycleImageView) {
            boolean isGifSetVisible = false;//有可能被调用过，也有可能调用setImageDrawable后没有被调用过。
            if (imageView.getTag(R.id.yy_gif_set_visible) instanceof Boolean) {
                isGifSetVisible = (boolean) imageView.getTag(R.id.yy_gif_set_visible);
            }
            // Same restart rule as onDraw: the view must carry the mark and no longer need a
            // pause.
            if (isGifSetVisible) {
                RecycleImageView recycleImageView = (RecycleImageView) imageView;
                if (!needPauseGif(recycleImageView)) {
                    Drawable drawable = recycleImageView.getImageDrawableInner();
                    if (drawable instanceof GifDrawable) {
                        imageView.setTag(R.id.yy_gif_set_visible, false);
                        drawable.setVisible(true, true);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void stopGif(Activity activity) {
    }

    private static void restartGif(Activity activity) {
    }

    public static void restartGif(ViewGroup parent) {
        if (parent == null) return;
        // The flag is cleared on this group, and through the recursion on every nested group,
        // before their image views are checked. A pause flag on an ancestor above parent still
        // keeps the Gifs hidden.
        parent.setTag(R.id.yy_gif_auto_pause_id, false);
        for (int i = 0, l = parent.getChildCount(); i < l; i++) {
            View v = parent.getChildAt(i);
            if (v == null) continue;
            if (v instanceof ViewGroup) {
                restartGif((ViewGroup) v);
            } else if (v instanceof ImageView) {
                restartGif((ImageView) v);
            }
        }
    }

    //向上查找父布局：遇到暂停标记为true时返回true，遇到非ViewGroup父节点返回false，到达顶端返回true。
    private static boolean isEffectiveWorSwitch(ViewParent parentIn) {
        if (parentIn == null) {
            return true;
        } else if (parentIn instanceof ViewGroup) {
            ViewGroup r = (ViewGroup) parentIn;
            if (r.getTag(R.id.yy_gif_auto_pause_id) instanceof Boolean
                    && (boolean) r.getTag(R.id.yy_gif_auto_pause_id)) {
                return true;
            }
            // Example: for an image in a FrameLayout whose parent carries the flag true, the
            // search returns true at that parent without looking further up.
            return isEffectiveWorSwitch(parentIn.getParent());
        }
        return false;
    }
}
