/*
 * Hosts the resource selector screen. onCreate reads a ResourceConfig and a request code from the
 * launching Intent, then asks for external storage read and write permission. Only after
 * permission is granted does it add a single ResourceSelectorFragment to the content layout; a
 * denial or a missing config shows a toast and finishes. A result for request code 102 is handed
 * back to the caller as this activity's own result, 100 goes to the fragment, and back presses
 * reach the fragment first. The static launch methods build the Intent with the "config" and
 * "request_code" extras this activity reads.
 */
package com.yy.bimodule.resourceselector.resource;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseui.utils.CustomToast;
import com.yy.bimodule.resourceselector.R;
import com.yy.framework.util.PermissionCallback;
import com.yy.framework.util.RequestPermissionHelper;

/**
 * 选择本地资源
 */
public class ResourceSelectorActivity extends FragmentActivity {

    /**
     * Stays null until storage permission is granted; onBackPressed and onRestart skip it while it
     * is null.
     */
    private ResourceSelectorFragment fragment;
    private ResourceConfig config;
    private RequestPermissionHelper permissionHelper = null;
    private int requestCode = 0;

    /**
     * The helper is created lazily and then reused, so onRequestPermissionsResult and
     * onActivityResult forward results to the same instance that made the request.
     */
    private void requestStoragePermission() {
        if (permissionHelper == null) {
            permissionHelper = new RequestPermissionHelper(this);
        }
        permissionHelper.requestPermissions(new PermissionCallback() {
            @Override
            public void onDenied() {
                CustomToast.showResource(R.string.no_permission_to_access_external_storage);
                ResourceSelectorActivity.this.finish();
            }

            @Override
            public void onGranted() {
                showSelectorFragment();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void showSelectorFragment() {
        // This guard stops a repeated grant from adding a second fragment. commitAllowingStateLoss
        // lets the transaction run even if the grant arrives after state was saved.
        if (fragment == null) {
            fragment = ResourceSelectorFragment.newInstance(config, requestCode);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_layout, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request code 102 comes back with data, it is passed on as RESULT_OK whatever
        // resultCode was, and the activity closes. Null data returns early, which also skips the
        // permission-helper forwarding below.
        if (requestCode == 102) {
            if (data == null) {
                return;
            }
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 100) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        // Every other request code, and 102 when it has data, also reaches the permission helper.
        if (permissionHelper != null) {
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to consume the back press; the default behaviour runs
        // only when there is no fragment or the fragment declines.
        if (fragment == null || !fragment.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brs_activity_selector);
        config = (ResourceConfig) getIntent().getSerializableExtra("config");
        // Without a config the fragment cannot be built, so the screen closes before any
        // permission request is made.
        if (config == null) {
            CustomToast.showResource(R.string.rs_select_param_error, 0);
            finish();
            return;
        }

        // Defaults to 0 when the extra is absent and is passed into the fragment when it is
        // created.
        requestCode = getIntent().getIntExtra("request_code", 0);
        requestStoragePermission();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (fragment != null) {
            fragment.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 启动相册选择
     *
     * @param activity    动作产生的activity
     * @param config      配置
     * @param requestCode 请求code
     */
    static void launch(Activity activity, ResourceConfig config, int requestCode) {
        Intent intent = new Intent(activity, ResourceSelectorActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("request_code", requestCode);
        // The result comes back to the caller's onActivityResult under the same requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动相册选择
     *
     * @param fragment    动作产生的fragment
     * @param config      配置
     * @param requestCode 请求code
     */
    static void launch(Fragment fragment, ResourceConfig config, int requestCode) {
        // Returns silently for a null or detached fragment, because the Intent needs a context.
        if (fragment == null || fragment.getContext() == null) {
            return;
        }

        Intent intent = new Intent(fragment.getContext(), ResourceSelectorActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("request_code", requestCode);
        fragment.startActivityForResult(intent, requestCode);
    }

}
