/*
 * Tracks which of the four recording permissions the app holds, shows each one as a selected or
 * unselected icon in the guide layout, and sends the guide's step results to HiidoReporter.
 * Subclasses set the layout, then call updatePermissionIcons and checkPermissions, and read
 * allGranted afterwards.
 */
package com.bi.minivideo.main;

import android.Manifest;
import android.view.View;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.utils.HiidoReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the permission guide pages: knows which recording permissions are granted, shows each
 * one's icon as granted or not (mv_guide_permission_layout) and reports the guide's steps.
 */
public class GuideActivity extends BaseActivity {

    /**
     * updatePermissionIcons reads these by position, so the order (camera, audio, write storage,
     * read storage) must stay as it is or an icon will show another permission's state.
     */
    static final String[] RECORD_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /** Set once location is granted during the guide. */
    boolean pendingFlag;
    /** Whether every recording permission is granted, as of the last checkPermissions(). */
    boolean allGranted;

    void checkPermissions() {
        allGranted = hasPermissions(RECORD_PERMISSIONS);
    }

    /** Marks the camera, microphone and storage icons selected where that permission is granted. */
    void updatePermissionIcons() {
        setIconGranted(R.id.guide_camera_permission_icon, RECORD_PERMISSIONS[0]);
        setIconGranted(R.id.guide_audio_permission_icon, RECORD_PERMISSIONS[1]);
        // The storage icon takes both storage permissions, so it shows granted only when read and
        // write are both held.
        setIconGranted(R.id.guide_storage_permission_icon, RECORD_PERMISSIONS[2], RECORD_PERMISSIONS[3]);
    }

    private void setIconGranted(int iconId, String... permissions) {
        View icon = findViewById(iconId);
        // An icon missing from the current layout is skipped rather than failing.
        if (icon != null) {
            icon.setSelected(hasPermissions(permissions));
        }
    }

    void reportStats(String step, String result) {
        Map<String, String> param = new HashMap<>(2);
        param.put("key1", step);
        param.put("key2", result);
        HiidoReporter.INSTANCE.reportEvent("", "", param);
    }
}
