/*
 * Adds a hash of the app's first signing certificate to a JSON object under sig_hash. It asks the
 * PackageManager for this context's own package with GET_SIGNATURES and hashes the first
 * signature's bytes through HashUtils. The key is written only when the package info, the
 * signature array and its first entry all exist, and an exception from the lookup is only logged.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.json.JSONException;
import org.json.JSONObject;

final class AppSignatureProvider extends JsonFieldLoader {
    private final Context context;

    AppSignatureProvider(final Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    protected final boolean load(final JSONObject json) throws JSONException {
        final PackageManager packageManager = this.context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (Exception ex) {
            TrackerLogger.logException(ex);
        }
        String s = null;
        lookup:
        {
            if (packageInfo != null) {
                final Signature[] signatures = packageInfo.signatures;
                if (signatures != null && signatures.length > 0) {
                    final Signature signature = signatures[0];
                    if (signature != null) {
                        s = HashUtils.hash(signature.toByteArray());
                        break lookup;
                    }
                }
            }
            s = null;
        }
        if (s != null) {
            json.put("sig_hash", s);
        }
        // True even when no hash was written, so a missing signature never fails the load.
        return true;
    }
}
