package com.yy.hiidostatis.inner;

import android.content.Context;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the app package and version, read once at init.
 * It records nothing remote.
 */
public enum AppInfo {
    INSTANCE;

    private volatile String packageName;
    private volatile String versionName;

    public void init(Context context) {
        if (context == null) {
            return;
        }
        packageName = context.getPackageName();
        versionName = com.yy.hiidostatis.inner.util.ArdUtil.getVersionName(context);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }
}
