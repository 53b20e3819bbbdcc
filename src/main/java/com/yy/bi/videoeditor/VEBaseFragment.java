package com.yy.bi.videoeditor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.bi.baseui.dialog.VeLoadingDialog;
import com.bytedance.bdtracker.Sly;

import tv.athena.klog.api.KLog;

/**
 * Gives subclasses a lazily created main-thread Handler and one shared loading dialog. The dialog
 * can be shown at once, shown after a delay, or hidden together with any pending delayed show.
 */
public class VEBaseFragment extends Fragment {
    private VeLoadingDialog loadingDialog;
    private Handler handler;
    private Runnable delayedRunnable;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases registrations for this fragment with Sly.Companion when it is destroyed.
        Sly.Companion.unSubscribe(this);
    }

    /**
     * Skips dialogs that are already hidden and swallows exceptions from dismiss.
     */
    void dismissLoading(VeLoadingDialog dialog) {
        if (dialog != null && !dialog.isHidden()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * The dialog is created only while the activity is alive and not finishing; after that it is
     * reused, and each call replaces the previous hide listener.
     */
    void showLoading(VeLoadingDialog.OnHideListener listener) {
        Activity activity = getActivity();
        if (loadingDialog == null) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            loadingDialog = new VeLoadingDialog();
        }

        try {
            loadingDialog.showFragment(this, "ve base fragment loading show");
            loadingDialog.setOnHideListener(listener);
        } catch (Exception e) {
            KLog.a("VEBaseFragment", e.toString());
        }
    }

    /**
     * Each call restarts the delay. The runnable is built once and keeps the first listener until
     * hideLoading clears it, so a listener passed in a later call is not used.
     */
    void showLoadingDelayed(int ms, VeLoadingDialog.OnHideListener listener) {
        if (delayedRunnable == null) {
            delayedRunnable = () -> {
                showLoading(listener);
            };
        }
        getHandler().removeCallbacks(delayedRunnable);
        getHandler().postDelayed(delayedRunnable, ms);
    }

    void hideLoading() {
        if (delayedRunnable != null) {
            getHandler().removeCallbacks(delayedRunnable);
            delayedRunnable = null;
        }
        dismissLoading(loadingDialog);
    }


    Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
