/*
 * requestPermission either runs the granted action at once or stores both actions under the
 * request code and asks the system. The activity must pass its own onRequestPermissionsResult
 * calls on to this object, or the stored actions never run. Each request code holds at most one
 * pair, so a second request with the same code replaces the first pair.
 */
package com.duowan.bi.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for one runtime permission at a time and runs the granted or denied action when the answer
 * comes back through onRequestPermissionsResult. A permission that is already held runs the granted
 * action at once.
 */
public class PermissionRequester {

    /**
     * Pending actions by request code: index 0 runs on grant and index 1 on denial. An entry is
     * removed once its answer arrives.
     */
    private final SparseArray<Runnable[]> pending = new SparseArray<>();

    public void requestPermission(Activity activity, String permission, int requestCode,
                                  Runnable grantedRunnable, Runnable deniedRunnable) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            // Either action may be null, in which case nothing runs for that outcome.
            if (grantedRunnable != null) {
                grantedRunnable.run();
            }
            return;
        }
        pending.put(requestCode, new Runnable[]{grantedRunnable, deniedRunnable});
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Runnable[] actions = pending.get(requestCode);
        // An unknown code, or one already answered, is ignored.
        if (actions == null) {
            return;
        }
        // The entry is removed before an action runs, so a repeated callback for the same code
        // runs nothing.
        pending.remove(requestCode);
        // A null or empty result array counts as denied; otherwise every entry must be granted.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        Runnable action = granted ? actions[0] : actions[1];
        if (action != null) {
            action.run();
        }
    }

    /** Opens this app's page in the system settings, where the user can grant permissions. */
    public static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
