package com.bi.minivideo.main;

import android.Manifest;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.utils.HiidoReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the permission guide pages: knows which recording permissions are granted and reports
 * the guide's steps.
 */
public class GuideActivity extends BaseActivity {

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

    /** The guide pages show no per-permission icons; the granted state is kept in allGranted. */
    void updatePermissionIcons() {
    }

    void reportStats(String step, String result) {
        Map<String, String> param = new HashMap<>(2);
        param.put("key1", step);
        param.put("key2", result);
        HiidoReporter.INSTANCE.reportEvent("", "", param);
    }
}
