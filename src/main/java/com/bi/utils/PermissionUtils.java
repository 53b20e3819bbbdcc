/*
 * Runs a permission request as a round trip through PermissionActivity. request() parks this
 * instance in PENDING under a fresh id and starts the activity with the id and the names as
 * extras. The activity asks the system and takes the instance back out of PENDING by that id. It
 * then hands the results to deliver(), which sorts them and calls the callback. callback(...) must
 * come before request(), because the callback is read either inside request() or when the answer
 * arrives.
 */
package com.bi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import tv.athena.util.RuntimeInfo;

/**
 * Asks for runtime permissions without an activity at hand: create(...).callback(cb).request()
 * shows the system dialog from a see-through activity of its own and tells the callback which
 * permissions were granted and which denied.
 */
public final class PermissionUtils {

    public interface Callback {
        void onGranted(@NonNull List<String> granted);

        /**
         * Called when at least one permission is refused; granted holds the others and may be
         * empty.
         */
        void onDenied(@NonNull List<String> granted, @NonNull List<String> denied);
    }

    /**
     * Ids start at 1, so the 0 that getIntExtra returns for a missing id never matches a request.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    /**
     * Keeps each waiting request, and with it its callback, reachable from request() until its
     * activity gets the answer, since the intent carries only the id.
     */
    private static final ConcurrentHashMap<Integer, PermissionUtils> PENDING = new ConcurrentHashMap<>();

    private final String[] permissions;
    private Callback callback;

    private PermissionUtils(String[] permissions) {
        this.permissions = permissions;
    }

    /**
     * @param showRationale kept for the callers' form; the system dialog is always shown
     */
    public static PermissionUtils create(boolean showRationale, String... permissions) {
        return new PermissionUtils(permissions);
    }

    /**
     * True only when every name is granted; an empty list gives true.
     */
    public static boolean hasPermissions(String... permissions) {
        Context context = RuntimeInfo.getSAppContext();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public PermissionUtils callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        // All are already held: the callback hears at once on the calling thread, and no activity
        // starts.
        if (hasPermissions(permissions)) {
            if (callback != null) {
                callback.onGranted(new ArrayList<>(Arrays.asList(permissions)));
            }
            return;
        }
        int id = NEXT_ID.incrementAndGet();
        PENDING.put(id, this);
        Context context = RuntimeInfo.getSAppContext();
        Intent intent = new Intent(context, PermissionActivity.class);
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PermissionActivity.EXTRA_ID, id);
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, permissions);
        context.startActivity(intent);
    }

    /**
     * Pairs asked[i] with results[i]; a name with no result counts as denied. E.g. asked [CAMERA,
     * RECORD_AUDIO] with results [GRANTED, DENIED] gives onDenied([CAMERA], [RECORD_AUDIO]).
     */
    private void deliver(String[] asked, int[] results) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(asked[i]);
            } else {
                denied.add(asked[i]);
            }
        }
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(granted, denied);
        }
    }

    /** The see-through activity that shows the system permission dialog. */
    public static class PermissionActivity extends Activity {
        static final String EXTRA_ID = "permission_request_id";
        static final String EXTRA_PERMISSIONS = "permission_request_permissions";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only the first creation asks; a recreated activity waits for the answer to the
            // request already made.
            if (savedInstanceState == null) {
                String[] asked = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
                requestPermissions(asked == null ? new String[0] : asked, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] results) {
            super.onRequestPermissionsResult(requestCode, asked, results);
            // remove rather than get, so each id is answered at most once.
            PermissionUtils pending = PENDING.remove(getIntent().getIntExtra(EXTRA_ID, 0));
            finish();
            if (pending != null) {
                pending.deliver(asked, results);
            }
        }
    }
}
