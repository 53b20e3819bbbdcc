/*
 * Adds a status layer to BaseFragment. showLoading and showNoData build their views in code and
 * add them to the container that statusParent picks. Every show calls hideStatus first, so only
 * one status view is on screen at a time. onDestroyView empties the handler queue, dismisses the
 * dialog manager and forgets the status views, which go away with the fragment's view.
 */
package com.bi.baseui.basecomponent;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.bdtracker.ImeDialog;

/**
 * Fragment with a status layer over its view: a loading spinner or a "no data" picture with a
 * message (a tap on it reloads through getReloadClickListener()), plus a main-thread handler,
 * a dialog manager and network checks.
 */
public class BaseLinkFragment extends BaseFragment {

    /**
     * Bound to the main looper. Its queue is emptied in onDestroyView, so work queued before the
     * view goes is dropped along with it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImeDialog dialogManager;
    private View statusView;
    private View loadingView;

    public Handler getHandler() {
        return handler;
    }

    public ImeDialog getDialogManager() {
        // Created on first use with the activity of that moment and kept afterwards, including
        // across a new view.
        if (dialogManager == null) {
            dialogManager = new ImeDialog(getActivity());
        }
        return dialogManager;
    }

    /** Listener of a tap on the status layer; null when the screen has nothing to reload. */
    public View.OnClickListener getReloadClickListener() {
        return null;
    }

    public boolean checkNetToast() {
        return checkNetwork();
    }

    public boolean checkNetworkAvailable() {
        return checkNetwork();
    }

    public void showLoading() {
        showLoading(true);
    }

    /** Shows the loading spinner over the fragment's view; with showView false only hides the status. */
    public void showLoading(boolean showView) {
        // Clears any earlier status first, so two calls leave one spinner, not two.
        hideStatus();
        if (!showView) {
            return;
        }
        // Null when the view does not exist yet, or is not a container and has no FrameLayout
        // parent; then nothing is shown.
        ViewGroup parent = statusParent(getView());
        if (parent == null) {
            return;
        }
        ProgressBar progress = new ProgressBar(parent.getContext());
        loadingView = progress;
        parent.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hideLoading() {
        removeFromParent(loadingView);
        loadingView = null;
    }

    public void showNoData(int drawableId, int messageId) {
        // A messageId of 0 means no message and gives empty text instead of a resource lookup.
        showNoData(getView(), drawableId, messageId == 0 ? "" : getString(messageId));
    }

    public void showNoData(int drawableId, String message) {
        showNoData(getView(), drawableId, message);
    }

    /** Shows the "no data" status inside view (or its parent when view is no container). */
    public void showNoData(View view, int drawableId, String message) {
        hideStatus();
        ViewGroup parent = statusParent(view);
        if (parent == null) {
            return;
        }
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // A drawableId of 0 leaves out the picture, so only the text is shown.
        if (drawableId != 0) {
            ImageView image = new ImageView(parent.getContext());
            image.setImageResource(drawableId);
            layout.addView(image);
        }
        TextView text = new TextView(parent.getContext());
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        // The listener is read once, when the layer is built. A later change takes effect at the
        // next showNoData.
        View.OnClickListener reload = getReloadClickListener();
        if (reload != null) {
            layout.setOnClickListener(reload);
        }
        statusView = layout;
        parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideStatus() {
        removeFromParent(statusView);
        statusView = null;
        removeFromParent(loadingView);
        loadingView = null;
    }

    public void hideStatusView() {
        hideStatus();
    }

    /** Called by the pager that holds this fragment when its page becomes the current one. */
    public void onPageSelected(int position) {
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        if (dialogManager != null) {
            dialogManager.dismiss();
        }
        // The views are only forgotten here, not removed, because they belong to the hierarchy
        // being destroyed.
        statusView = null;
        loadingView = null;
        super.onDestroyView();
    }

    private static ViewGroup statusParent(View view) {
        // Example: a FrameLayout root hosts the layer itself. A LinearLayout root inside a
        // FrameLayout hands over that parent. A LinearLayout anywhere else is used as is, and the
        // layer is appended after its children.
        if (view instanceof FrameLayout || view instanceof android.widget.RelativeLayout) {
            return (ViewGroup) view;
        }
        if (view != null && view.getParent() instanceof FrameLayout) {
            return (ViewGroup) view.getParent();
        }
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    private static void removeFromParent(View view) {
        // A view that was never added, or was already removed, has no parent and is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Whether the screen uses the status layer (loading, no data); screens that do say true. */
    public boolean isStatusLayoutEnabled() {
        return false;
    }
}
