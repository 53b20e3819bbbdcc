package com.yy.framework.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** A refused permission, the settings page that the helper's dialog opens, and the way back from it. */
@RunWith(RobolectricTestRunner.class)
public class RequestPermissionHelperTest {

    @Test
    public void comingBackFromTheSettingsPageChecksThePermissionAgain() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RequestPermissionHelper helper = new RequestPermissionHelper(host);
        List<String> told = new ArrayList<>();
        helper.requestPermissions(new PermissionCallback() {
            @Override
            public void onGranted() {
                told.add("granted");
            }

            @Override
            public void onDenied() {
                told.add("denied");
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        shadowOf(host).getNextStartedActivityForResult(); // the system's permission dialog
        helper.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[denied]", told.toString());

        helper.showSettingsDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // the user turns the permission on there and comes back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        helper.onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("[denied, granted]", told.toString());
    }
}
