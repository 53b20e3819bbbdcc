// Stand-in for ImmersionBar 2 (com.gyf.barlibrary), which can't be had here: a small working
// replacement with only the members the app calls. It sets the status and navigation bar colours
// and flags of an activity's window and reports soft keyboard changes.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class ImmersionBar {
    private final Activity mActivity;
    private final Window mWindow;
    private int mStatusBarColor = Color.TRANSPARENT;
    private int mNavigationBarColor = Color.BLACK;
    private boolean mTransparentStatusBar;
    private boolean mDarkFont;
    private float mStatusBarAlpha;
    private boolean mNavigationBarEnable = true;
    private boolean mFitsSystemWindows;
    private OnKeyboardListener mKeyboardListener;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
        mWindow = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** Lays the content under a fully transparent status bar. */
    public ImmersionBar transparentStatusBar() {
        mTransparentStatusBar = true;
        mStatusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        mTransparentStatusBar = false;
        mStatusBarColor = ContextCompat.getColor(mActivity, colorRes);
        return this;
    }

    /** Dark status bar icons (for light bars). */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /**
     * Dark status bar icons; where the system can't draw dark icons, the bar is darkened by
     * statusAlpha instead.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        mDarkFont = isDarkFont;
        mStatusBarAlpha = statusAlpha;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        mNavigationBarColor = ContextCompat.getColor(mActivity, colorRes);
        return this;
    }

    /** Whether the navigation bar is shown (false hides it). */
    public ImmersionBar navigationBarEnable(boolean enable) {
        // Here false hides the navigation bar with immersive sticky flags; in ImmersionBar 2 this
        // flag only says whether the navigation bar colour may be changed, and hiding is done
        // through hideBar.
        mNavigationBarEnable = enable;
        return this;
    }

    /** Pads the content below the status bar instead of drawing under it. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        mKeyboardListener = listener;
        return this;
    }

    private static int darken(int color, float alpha) {
        float keep = 1f - alpha;
        return Color.argb(Color.alpha(color) == 0 ? (int) (255 * alpha) : Color.alpha(color),
                (int) (Color.red(color) * keep), (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }

    /** Applies the settings to the window. */
    public void init() {
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!mFitsSystemWindows) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        int statusColor = mStatusBarColor;
        if (mDarkFont) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else if (mStatusBarAlpha > 0) {
                statusColor = darken(statusColor, mStatusBarAlpha);
            }
        }
        if (!mNavigationBarEnable) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        mWindow.getDecorView().setSystemUiVisibility(flags);
        mWindow.setStatusBarColor(mTransparentStatusBar ? Color.TRANSPARENT : statusColor);
        mWindow.setNavigationBarColor(mNavigationBarColor);
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(mFitsSystemWindows);
        }
        listenKeyboard();
    }

    private void listenKeyboard() {
        if (mKeyboardListener == null || mLayoutListener != null) {
            return;
        }
        final View decor = mWindow.getDecorView();
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int mLastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int keyboardHeight = Math.max(0, decor.getHeight() - visible.bottom);
                boolean shown = keyboardHeight > decor.getHeight() / 5;
                int height = shown ? keyboardHeight : 0;
                if (height != mLastHeight) {
                    mLastHeight = height;
                    mKeyboardListener.onKeyboardChange(shown, height);
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /** Stops listening to the keyboard. */
    public void destroy() {
        if (mLayoutListener != null) {
            mWindow.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            mLayoutListener = null;
        }
        mKeyboardListener = null;
    }
}
