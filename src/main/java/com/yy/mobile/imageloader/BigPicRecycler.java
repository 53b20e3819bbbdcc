/*
 * Frees large bitmaps from the views of activities that stay stopped, and restores them when the
 * activity resumes, on devices below Android N only. init registers lifecycle callbacks:
 * onActivityStopped posts a recycle task delayed by five seconds and keeps it in sRunnables, and a
 * resume or destroy of the same activity cancels that task. The task walks the decor view tree
 * depth-first and hands each RecycleImageView whose non-Gif bitmap passes a size threshold to the
 * IRecycler. yy_bigpic_recycled tags on the decor view and on each image view record what was
 * recycled, so the resume walk asks the same IRecycler to recover only those views.
 */
package com.yy.mobile.imageloader;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;

public class BigPicRecycler {
    /**
     * Written by updateParams and read by the recycle and recover paths, hence volatile. Turning
     * it off stops new recycling, but a decor view already tagged as recycled is still recovered.
     */
    private static volatile boolean sBigImageAutoRecycle = true;
    /**
     * Multiplies the precision-based threshold in recycleBigPicIfNeed(ImageView), so larger values
     * recycle fewer bitmaps.
     */
    private static volatile int sBigRecycleSizeMultiplier = 5;

    /**
     * Pending delayed recycle tasks, one added per onActivityStopped, each carrying its activity
     * as arg. A task removes itself after running, or is removed when its activity resumes or is
     * destroyed.
     */
    private static final ArrayList<YYTaskExecutor.RunnableEx> sRunnables = new ArrayList<>(12);

    /**
     * Assigned only below API N and left null otherwise, which makes the image view paths skip
     * both recycle and recovery.
     */
    private static IRecycler sRecycler;

    public static void init(final Application application, IRecycler recycler) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            sRecycler = recycler;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Cancels the still-pending recycle for this activity, so a return within five
                    // seconds keeps its bitmaps. The break right after remove ends the loop before
                    // the modified list is iterated again.
                    for (YYTaskExecutor.RunnableEx runnable : sRunnables) {
                        if (runnable.getArg() == activity) {
                            YYTaskExecutor.removeRunnableFromMainThread(runnable);
                            sRunnables.remove(runnable);
                            break;
                        }
                    }
                    // Runs even when no task was cancelled, because the delayed task may already
                    // have recycled images.
                    recoveryBigPicIfNeed(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    //延迟回收，期间重新可见或销毁时会取消
                    YYTaskExecutor.RunnableEx runnable = new YYTaskExecutor.RunnableEx() {
                        @Override
                        public void run() {
                            if (getArg() instanceof Activity) {
                                recycleBigPicIfNeed((Activity) getArg());
                            }
                            sRunnables.remove(this);
                        }
                    };
                    runnable.setArg(activity);
                    sRunnables.add(runnable);
                    // The 5 * 1000 ms delay gives the activity five seconds to become visible
                    // again before its images are released.
                    YYTaskExecutor.postToMainThread(runnable, 5 * 1000);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // A destroyed activity only needs its pending task dropped; nothing is
                    // recycled or recovered here.
                    for (YYTaskExecutor.RunnableEx runnable : sRunnables) {
                        if (runnable.getArg() == activity) {
                            YYTaskExecutor.removeRunnableFromMainThread(runnable);
                            sRunnables.remove(runnable);
                            break;
                        }
                    }
                }
            });
        }
    }

    private static void recoveryBigPicIfNeed(Activity activity) {
        if (activity == null) return;
        View view = activity.getWindow().getDecorView();
        if (view instanceof ViewGroup) {
            boolean isRecycled = false;
            if (view.getTag(R.id.yy_bigpic_recycled) instanceof Boolean) {
                isRecycled = (boolean) view.getTag(R.id.yy_bigpic_recycled);
            }
            // The decor tag covers the case where auto recycle was switched off after a recycle.
            // With auto recycle on, the walk runs regardless, and each image view's own tag
            // decides what is recovered.
            if (isRecycled || sBigImageAutoRecycle) {
                if (BasicConfig.getInstance().isDebuggable() && ImageLoader.sDebugSwitch && !MLog.isLogLevelAboveDebug()) {
                    MLog.debug("BigPicRecycler", "recovery:" + activity.toString());
                }
                recoveryBigPicIfNeed((ViewGroup) view);
                // Reset so that a later resume without a new recycle skips the walk when auto
                // recycle is off.
                view.setTag(R.id.yy_bigpic_recycled, false);
            }
        }
    }

    private static void recycleBigPicIfNeed(Activity activity) {
        if (!sBigImageAutoRecycle || activity == null) return;
        if (BasicConfig.getInstance().isDebuggable() && ImageLoader.sDebugSwitch && !MLog.isLogLevelAboveDebug()) {
            MLog.debug("BigPicRecycler", "recycleBigPic activity:" + activity.toString());
        }
        View view = activity.getWindow().getDecorView();
        if (view instanceof ViewGroup) {
            recycleBigPicIfNeed((ViewGroup) view);
            // Set even if no image met the threshold, because recovery only touches views that
            // were tagged individually.
            view.setTag(R.id.yy_bigpic_recycled, true);
        }
    }

    public static void updateParams(boolean bigImageAutoRecycle, int bigRecycleSizeMultiplier) {
        sBigImageAutoRecycle = bigImageAutoRecycle;
        sBigRecycleSizeMultiplier = bigRecycleSizeMultiplier;
    }

    private static void recycleBigPicIfNeed(ViewGroup parent) {
        // An ImageView is never a ViewGroup, so each child takes at most one branch.
        for (int i = 0, l = parent.getChildCount(); i < l; i++) {
            View v = parent.getChildAt(i);
            if (v == null) continue;
            if (v instanceof ViewGroup) {
                recycleBigPicIfNeed((ViewGroup) v);
            } else if (v instanceof ImageView) {
                recycleBigPicIfNeed((ImageView) v);
            }
        }
    }

    private static void recoveryBigPicIfNeed(ViewGroup parent) {
        for (int i = 0, l = parent.getChildCount(); i < l; i++) {
            View v = parent.getChildAt(i);
            if (v == null) continue;
            if (v instanceof ViewGroup) {
                recoveryBigPicIfNeed((ViewGroup) v);
            } else if (v instanceof ImageView) {
                recoveryBigPicIfNeed((ImageView) v);
            }
        }
    }

    private static void recycleBigPicIfNeed(ImageView imageView) {
        if (imageView != null && imageView instanceof RecycleImageView) {
            RecycleImageView recycleImageView = (RecycleImageView) imageView;
            Drawable drawable = recycleImageView.getImageDrawableInner();
            if (drawable != null && !(drawable instanceof GifDrawable)) {
                Bitmap bitmap = ImageLoader.getBitmapFromCustomDrawable(drawable);
                //用当前图片配置的精度计算回收阈值。
                float threshold = ImageConfig.fullImageConfig().getImagePrecision().getWidth() *
                        ImageConfig.fullImageConfig().getImagePrecision().getHeight();
                // Example: a 1080x1920 precision gives 2073600, which is not below 777600, so the
                // threshold becomes 207360. With the default multiplier 5, a bitmap needs a size
                // of at least 1036800. A 720x1080 precision is exactly 777600 and yields 77760,
                // the same value any smaller precision is raised to.
                if (threshold < 777600) threshold = 77760;
                else threshold *= 0.1f;
                if (ImageUtil.getBitmapSize(bitmap) >= threshold * sBigRecycleSizeMultiplier && sRecycler != null) {
                    // The tag is written only when the IRecycler reports success, so recovery
                    // never targets a view it did not clear.
                    if (sRecycler.recycle(recycleImageView)) {
                        recycleImageView.setTag(R.id.yy_bigpic_recycled, true);
                        MLog.info("BigPicRecycler", "recycle imageView:" + recycleImageView.toString());
                    }
                }
            }
        }
    }

    private static void recoveryBigPicIfNeed(ImageView imageView) {
        if (imageView != null && imageView instanceof RecycleImageView) {
            RecycleImageView recycleImageView = (RecycleImageView) imageView;
            Drawable drawable = recycleImageView.getImageDrawableInner();
            // A non-null drawable means the view got a new image after recycling, so it is left as
            // it is and keeps its tag.
            if (drawable == null) {
                boolean isRecycled = false;
                Object object = recycleImageView.getTag(R.id.yy_bigpic_recycled);
                if (object instanceof Boolean) isRecycled = (boolean) object;
                if (isRecycled && sRecycler != null) {
                    sRecycler.recovery(recycleImageView);
                    // Cleared after recovery so a later resume does not recover the same view
                    // again.
                    imageView.setTag(R.id.yy_bigpic_recycled, false);
                    MLog.info("BigPicRecycler", "recovery imageView:" + recycleImageView.toString());
                }
            }
        }
    }
}
