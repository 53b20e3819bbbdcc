/*
 * Stand-in for the Huawei HMS SDK, which can't be had here: a plain stand-in that lets the code run. It
 * registers nothing and receives no pushes.
 */
package com.huawei.hms.api;

import android.content.Context;

/** Reports HMS as missing (1), so no Huawei token is fetched. */
public class HuaweiApiAvailability {
    public static final int SERVICE_MISSING = 1;

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Gives 1 on every device, even where the SDK would report success (0).
     */
    public int isHuaweiMobileServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }
}
