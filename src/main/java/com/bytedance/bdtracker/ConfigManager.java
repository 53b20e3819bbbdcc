/*
 * Process-wide singleton that answers configuration questions from two stores built on the
 * application context. Every read on the system store goes through ensureCacheStore, which reloads
 * the store, or recreates it if it is null, so each answer reflects the latest stored values.
 * Values under the keys DPL and PSM are parsed as integers and BL as a comma-separated list. Value
 * CSPT is returned as stored. Parse failures are logged and treated as absent.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

public class ConfigManager implements ExpiringToken {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile ConfigManager instance = null;
    private static final Object lock = new Object();
    private Context context;

    private AppConfigStore primaryStore;
    private SystemConfigStore cacheStore;

    private ConfigManager(Context context) {
        // Keeping only the application context stops this long-lived singleton from holding a
        // shorter-lived Context.
        this.context = context.getApplicationContext();
        primaryStore = new AppConfigStore(this.context);
        cacheStore = new SystemConfigStore(this.context);
    }

    /**
     * The context is used only by the first call; later calls return the existing instance and
     * ignore it.
     */
    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConfigManager(context);
                }
            }
        }
        return instance;
    }

    private void ensurePrimaryStore() {
        if (primaryStore == null) {
            primaryStore = new AppConfigStore(context);
        } else {
            primaryStore.reload();
        }
    }

    private SystemConfigStore ensureCacheStore() {
        if (cacheStore == null) {
            cacheStore = new SystemConfigStore(context);
        } else {
            cacheStore.reload();
        }
        return cacheStore;
    }

    public void flush() {
        primaryStore.flush();
    }

    /**
     * Missing or non-numeric DPL yields 0, e.g. "7" gives 7 and "x" gives 0.
     */
    public int getDplValue() {
        int dpl = 0;
        SystemConfigStore store = ensureCacheStore();
        String dplStr = null;
        try {
            dplStr = store.getValue("DPL");

            if (!TextUtils.isEmpty(dplStr)) {
                try {
                    dpl = Integer.parseInt(dplStr);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return dpl;
    }

    public boolean isPsmSet() {
        SystemConfigStore store = ensureCacheStore();
        String psmStr = store.getValue("PSM");
        int psm = 0;
        if (!TextUtils.isEmpty(psmStr)) {
            try {
                psm = Integer.parseInt(psmStr);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        // Tests the bit with value 4: "6" gives 6 & 4 = 4, true; "3" gives 0, false.
        return (psm & 4) != 0;
    }

    public boolean isLimitEnabled() {
        // Reloads before reading so the switch reflects the current stored value.
        primaryStore.reload();
        return AppConfigStore.isSwitchOn(primaryStore.getSwitchValue());
    }

    public boolean isPackageAllowed() {
        ensurePrimaryStore();

        AppConfig config = primaryStore.getAppConfig(context.getPackageName());
        if (config != null) {
            String power = config.getValue();
            // Only the exact string "1" allows; a package with no entry is allowed by default.
            return "1".equals(power);
        }
        return true;
    }

    @Override
    public boolean isExpired(long duration) {
        SystemConfigStore store = ensureCacheStore();
        String versions = store.getValue("BL");

        if (!TextUtils.isEmpty(versions)) {
            String[] versionArray = versions.split(",");
            for (String version : versionArray) {
                try {
                    if (!TextUtils.isEmpty(version)) {
                        long targetVersion = Long.parseLong(version);
                        if (targetVersion == duration) {
                            return true;
                        }
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return false;
    }

    @Override
    public String getToken() {
        SystemConfigStore store = ensureCacheStore();
        return store.getValue("CSPT");
    }

    /**
     * Does not touch either store; it only applies the static switch check to f.
     */
    public boolean isFlagEnabled(int f) {
        return AppConfigStore.isSwitchOn(f);
    }

}
