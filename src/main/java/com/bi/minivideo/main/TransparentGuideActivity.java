/*
 * On creation it sets the layout and paints the icons. If everything is already granted, it goes
 * straight to createEnvSettingDialog with no request and no report. Otherwise it requests all four
 * permissions at once. In either callback it re-reads the grant state and repaints the icons, then
 * reports step 3 with result 1 or 0, and either continues or closes.
 */
package com.bi.minivideo.main;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * A see-through guide page over the recording permissions' icons: it asks for the ones still missing and,
 * once all are granted, hands over to createEnvSettingDialog(); when they are refused it closes.
 */
public abstract class TransparentGuideActivity extends GuideActivity {

    /** Called when every recording permission is granted. */
    protected abstract void createEnvSettingDialog();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mv_guide_permission_layout);
        updatePermissionIcons();
        checkPermissions();
        if (allGranted) {
            createEnvSettingDialog();
            return;
        }
        requestPermissionsWithCallback(new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // Refreshed before reporting, so allGranted and the icons match the user's answer.
                checkPermissions();
                updatePermissionIcons();
                reportStats("3", "1");
                createEnvSettingDialog();
            }

            @Override
            public void onPermissionDenied() {
                checkPermissions();
                updatePermissionIcons();
                reportStats("3", "0");
                finish();
            }
        }, RECORD_PERMISSIONS);
    }
}
