/*
 * Static helpers that walk a Context's ContextWrapper chain to the owning activity. Every window
 * change does nothing when no suitable activity is found. Bar heights come from the platform's own
 * dimen resources looked up by name, and are 0 when the resource is absent. Hide and show are a
 * pair to be called with the same flags. hideNavigationKeys is undone by restoreSystemUiVisibility
 * with a value the caller saved before.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Window helpers of the video player: finds the activity of a context, measures the system bars,
 * and hides or shows the action bar, status bar and navigation keys around full screen.
 */
public final class PlayerWindowUtils {

    private PlayerWindowUtils() {
    }

    /** The activity a context belongs to, unwrapping ContextWrappers; null when there is none. */
    public static Activity scanForActivity(Context context) {
        Context c = context;
        while (c != null) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            // Each pass unwraps one level, for example a theme wrapper around an activity. A
            // context that is neither an Activity nor a ContextWrapper ends the walk with null.
            c = c instanceof ContextWrapper ? ((ContextWrapper) c).getBaseContext() : null;
        }
        return null;
    }

    /** The AppCompatActivity of a context, or null. */
    public static AppCompatActivity getAppCompatActivity(Context context) {
        Activity activity = scanForActivity(context);
        // A plain Activity that is not an AppCompatActivity gives null here, so the bar helpers do
        // nothing for it.
        return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }

    /** Status bar height in pixels. */
    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    /** Navigation bar height in pixels. */
    public static int getNavigationBarHeight(Activity activity) {
        return dimen(activity, "navigation_bar_height");
    }

    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no such resource exists, and the check turns that into a
        // height of 0.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Before full screen: hides the action bar (actionBar) and the status bar (statusBar). */
    public static void hideActionBarAndStatusBar(Context context, boolean actionBar, boolean statusBar) {
        AppCompatActivity activity = getAppCompatActivity(context);
        if (activity == null) {
            return;
        }
        ActionBar bar = activity.getSupportActionBar();
        if (actionBar && bar != null) {
            // With the animation off, the bar hides at once instead of animating out.
            bar.setShowHideAnimationEnabled(false);
            bar.hide();
        }
        if (statusBar) {
            // FLAG_FULLSCREEN is passed as both value and mask, so no other window flag changes.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** After full screen: shows the action bar and status bar that hideActionBarAndStatusBar(context, ..) hid. */
    public static void showActionBarAndStatusBar(Context context, boolean actionBar, boolean statusBar) {
        AppCompatActivity activity = getAppCompatActivity(context);
        if (activity == null) {
            return;
        }
        ActionBar bar = activity.getSupportActionBar();
        if (actionBar && bar != null) {
            bar.setShowHideAnimationEnabled(false);
            // The animation is turned off again here, so showing is just as immediate as hiding.
            bar.show();
        }
        if (statusBar) {
            // clearFlags removes only FLAG_FULLSCREEN and leaves the other window flags as they
            // are.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Hides the navigation keys (immersive). */
    public static void hideNavigationKeys(Context context) {
        Activity activity = scanForActivity(context);
        if (activity == null) {
            return;
        }
        // This replaces the whole visibility value, so earlier flags are lost unless the caller
        // saved getSystemUiVisibility for restoreSystemUiVisibility. IMMERSIVE_STICKY lets a swipe
        // show the bars briefly before they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** Restores the system UI visibility saved before full screen. */
    public static void restoreSystemUiVisibility(Context context, int systemUiVisibility) {
        Activity activity = scanForActivity(context);
        if (activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }
}
