/*
 * Loads a saved ad download event from the private shared-preferences file "sp_ad_download_event",
 * keyed by the ad id as text, and rebuilds it from its JSON string.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDownloadEventStore {

    public static AdDownloadEvent loadDownloadEvent(long adId) {
        SharedPreferences sharedPreferences = ContextHolder.getContext().getSharedPreferences("sp_ad_download_event", Context.MODE_PRIVATE);
        AdDownloadEvent adDownloadEvent = null;
        try {
            // A missing key gives an empty string, so an unknown id returns null without parsing;
            // malformed JSON is printed and also returns null.
            String adEventJsonStr = sharedPreferences.getString(String.valueOf(adId), "");
            if (!TextUtils.isEmpty(adEventJsonStr)) {
                adDownloadEvent = AdDownloadEvent.fromJson(new JSONObject(adEventJsonStr));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adDownloadEvent;
    }

}
