package com.dralavo.commonutil.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the installed app market.
 */
public class MarketUtils {

    /** False when no market app can show the page. */
    public static boolean openMarket(Context context, String appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        if (!(context instanceof Activity)) {
            // Needed when context is not an Activity; without it, startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // A missing market handler ends here as false. So does a null context, because the
            // call inside the try throws.
            return false;
        }
    }
}
