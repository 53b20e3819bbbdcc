/*
 * Stand-in for the Huawei HMS SDK, which can't be had here: a plain stand-in that lets the code run. It
 * registers nothing and receives no pushes.
 */
package com.huawei.hms.aaid;

import android.content.Context;

/** Has no token to give: getToken fails as it does on a device without HMS. */
public class HmsInstanceId {
    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /**
     * Throws a plain Exception on every call, even with HMS installed; the SDK's getToken throws
     * ApiException instead.
     */
    public String getToken(String appId, String scope) throws Exception {
        throw new Exception("HMS not available");
    }
}
