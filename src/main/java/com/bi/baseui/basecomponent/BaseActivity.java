/*
 * Base activity that adds shared screen services to AppCompatActivity. onCreate registers a
 * one-shot idle handler that calls onPostWindowReady at most once, and only while the activity is
 * alive. Permission requests go through requestPermissionsWithCallback, which stores a single
 * pending callback and gives it the combined result in onRequestPermissionsResult. mainHandler is
 * cleared in onDestroy. The remaining helpers (camera checks, free storage, dialogs, system bars)
 * stand alone for subclasses to call as needed.
 */
package com.bi.baseui.basecomponent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.StatFs;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bi.baseui.R;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen of the short-video pages: permission requests with a callback, the first idle
 * moment after the window is shown (onPostWindowReady), storage checks, immersive mode.
 */
public class BaseActivity extends AppCompatActivity {

    /** Below this many free MB of external storage a recording or import is refused. */
    private static final long MIN_FREE_SPACE_MB = 20;
    /**
     * Tags requests made by requestPermissionsWithCallback, so results with any other request code
     * skip the callback logic.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x5a;

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only one request can be pending. A second call before the result arrives replaces this
     * callback.
     */
    private PermissionCallback permissionCallback;
    /**
     * Set before onPostWindowReady runs, so that call happens at most once.
     */
    private boolean postWindowReadyCalled;

    /** Told the outcome of requestPermissionsWithCallback. */
    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /** Told the state of the permissions before a request, or that the user cancelled it. */
    public interface PreRequestCallback {
        void onNoPermission();

        void onHasPermission();

        void onCancel();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the looper of the calling thread, which for onCreate is the main thread.
        // It runs when that queue next runs out of messages.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (!postWindowReadyCalled && isActivityAlive()) {
                    postWindowReadyCalled = true;
                    onPostWindowReady();
                }
                // Returning false removes the handler after this single run. This happens even
                // when the activity was finishing and onPostWindowReady was skipped.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops every runnable and message still queued on mainHandler, so none of them runs
        // against a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Called once, when the main thread is first idle after the window has been laid out. */
    public void onPostWindowReady() {
    }

    public Activity getActivityContext() {
        return this;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public boolean isActivityAlive() {
        // isFinishing is true from finish() onward, and isDestroyed only once onDestroy has been
        // called. Checking both covers both stages.
        return !isFinishing() && !isDestroyed();
    }

    public void showToast(String text) {
        CustomToast.showText(text);
    }

    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            // Stops at the first missing permission. With no arguments the loop is skipped and the
            // answer is true.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions not yet granted; the callback hears granted when all are, denied
     * otherwise.
     */
    public void requestPermissionsWithCallback(PermissionCallback callback, String... permissions) {
        // Only the missing permissions are requested, so the system dialog never asks again for
        // one that is already granted.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // With nothing missing, the callback hears granted at once, synchronously and with no
            // system dialog. A null callback is allowed here.
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return;
        }
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // The stored callback is cleared before it is called. A result therefore belongs to one
        // request, and a callback that starts a new request can store its own.
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        if (callback == null) {
            return;
        }
        // Empty grantResults, which the system delivers for a cancelled request, count as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }

    public boolean hasCameraPermission(boolean withMic) {
        if (withMic) {
            return hasPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        }
        return hasPermissions(android.Manifest.permission.CAMERA);
    }

    /**
     * When the camera (and microphone) permission is missing, shows a dialog that leads to the
     * system settings through the listener.
     */
    public void checkCameraMicWithDialog(boolean withMic, ConfirmDialog.Builder.ConfirmListener listener) {
        // When the needed permissions are already held, no dialog appears and the listener plays
        // no part.
        if (hasCameraPermission(withMic)) {
            return;
        }
        new ConfirmDialog.Builder()
                .content(getString(withMic ? R.string.base_permission_camera_mic : R.string.base_permission_camera))
                .confirmText(getString(R.string.base_permission_to_settings))
                .cancelText(getString(R.string.cancel))
                .confirmListener(listener)
                .build()
                .showInActivity(this);
    }

    public boolean isExternalStorageReady2() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasEnoughSpace();
    }

    public boolean hasEnoughSpace() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Whole megabytes by integer division: 20.9 MB free gives 20 and passes, 19.9 MB gives
            // 19 and fails.
            return stat.getAvailableBytes() / (1024 * 1024) >= MIN_FREE_SPACE_MB;
        } catch (IllegalArgumentException e) {
            // StatFs throws IllegalArgumentException for a path it cannot read. That case counts
            // as not enough space.
            return false;
        }
    }

    public void showLowSpaceDialog() {
        // Skipped for a finishing or destroyed activity, which has no live window for a dialog to
        // attach to.
        if (!isActivityAlive()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.base_low_space_tips)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** Hides the system bars; they come back for a moment on a swipe. */
    public void setImmersiveMode() {
        View decorView = getWindow().getDecorView();
        // The sticky flag keeps the bars hidden after the swipe. The LAYOUT_ flags lay the content
        // out under the bars, so it does not jump when they appear.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void setStatusBarColor2(int colorRes) {
        // setStatusBarColor exists from API 21, so on older systems this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw the system bar backgrounds for the colour to show.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // colorRes is a colour resource id that is resolved here, not a colour value.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }

    /** Hook for a screen to lay out its views. */
    public void initLayout() {
    }

    /** Told when the signed-in user has been kicked off; a screen stops what needs the user. */
    public void onKickOffHook(com.bi.baseapi.user.UserStatusHandler handler) {
    }
}
