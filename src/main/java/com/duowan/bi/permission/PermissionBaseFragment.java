/*
 * Permission results are forwarded to a PermissionRequester using the host activity; this class
 * never assigns the package-private field, so it stays null unless set elsewhere.
 */
package com.duowan.bi.permission;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.duowan.bi.BaseFragment;

public abstract class PermissionBaseFragment extends BaseFragment {
    PermissionRequester permissionHelper;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            FragmentActivity activity = getActivity();
            // When the fragment is detached, getActivity returns null and the result is dropped.
            if (activity != null) {
                permissionHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        }
    }
}
