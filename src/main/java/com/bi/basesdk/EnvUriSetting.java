/*
 * Reads and switches the server environment. Builds that are not debuggable always get
 * Env.Product. Debuggable builds read a saved ordinal from CommonPref, which defaults to Env.Dev.
 * setUriSetting saves the choice, reinitializes the URI provider service and notifies
 * EnvHostRegistry.
 */
package com.bi.basesdk;

import com.bi.baseapi.uriprovider.Env;
import com.bi.baseapi.uriprovider.EnvHostRegistry;
import com.bi.baseapi.uriprovider.IUriProviderCore;
import com.bytedance.bdtracker.AxisCenter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.pref.CommonPref;

@DontProguardClass
public class EnvUriSetting {

    public static Env getUriSetting() {
        int ordinal = Env.Product.ordinal();
        // 仅调试包读取本地保存的环境设置
        if (BasicConfig.getInstance().isDebuggable()) {
            ordinal = CommonPref.instance().getInt("PREF_URI_SETTING", Env.Dev.ordinal());
            tv.athena.klog.api.KLog.info("Env", "getUriSetting ordinal=" + ordinal);
        }
        // A stored ordinal outside Env.values() throws ArrayIndexOutOfBoundsException here.
        return Env.values()[ordinal];
    }

    public static boolean isTest() {
        return getUriSetting() == Env.Dev;
    }

    public static void setUriSetting(Env uri) {
        tv.athena.klog.api.KLog.info("Env", "setUriSetting uri=" + uri);
        // A null env is not saved, but it is still passed to uriProviderInit and notifyEnvChanged.
        if (uri != null) {
            CommonPref.instance().putInt("PREF_URI_SETTING", uri.ordinal());
        }
        AxisCenter.Companion.getService(IUriProviderCore.class)
                .uriProviderInit(uri);
        EnvHostRegistry.notifyEnvChanged(uri);
    }
}
