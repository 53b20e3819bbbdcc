/*
 * Reads reqGlEsVersion from the device configuration, whose upper 16 bits hold the major version,
 * and turns it into cumulative flags.
 */
package com.bytedance.bdtracker;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

/**
 * Which OpenGL ES versions the device supports, as bit flags: 1 for ES 1.x, 2 for ES 2.0, 4 for
 * ES 3.0 and above.
 */
public final class GlSupportUtils {

    private GlSupportUtils() {
    }

    public static int getGlSupportFlags(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no activity manager, or no configuration info, the result is 0 and no flag is set.
        if (am == null) {
            return 0;
        }
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        int version = info == null ? 0 : info.reqGlEsVersion;
        int flags = 0;
        // The flags accumulate: a device reporting 0x30000 gets 1|2|4 = 7, one reporting 0x20000
        // gets 3.
        if (version >= 0x10000) {
            flags |= 1;
        }
        if (version >= 0x20000) {
            flags |= 2;
        }
        if (version >= 0x30000) {
            flags |= 4;
        }
        return flags;
    }
}
