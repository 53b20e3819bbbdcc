/*
 * Holds one shared set of attribution fields and hands out a map whose only key, "mdsr", holds
 * those fields serialised as a JSON string. Each field starts as an empty string. The JSON is
 * built only on the first read, because nothing in the class sets the update flag back to true.
 */
package com.bi.basesdk.hiido;

import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AbTestProperties {
    public interface AbTestCallback {
    }

    private final Map<String, Object> afParams = new HashMap<>();
    private Map<String, String> abTestParams = new HashMap<>();
    private boolean needsUpdate = true;

    private static class InstanceHolder {
        private static final AbTestProperties INSTANCE = new AbTestProperties();
    }

    public static final AbTestProperties getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public  Map<String, String> getAbTestParams() {
        // Only the first call builds the JSON under the lock on afParams. Later calls skip the
        // lock and return the same map object, so every caller shares one instance.
        if (needsUpdate) {
            synchronized (afParams) {
                JSONObject jsonObject = new JSONObject(afParams);
                abTestParams.put("mdsr", jsonObject.toString());
                needsUpdate = false;
            }
        }
        MLog.debug("HiidoStatisticABtest","Appsflyer value="+ abTestParams.toString());
        return abTestParams;
    }

    private AbTestProperties() {
        afParams.put("af_status", "");
        afParams.put("media_source", "");
        afParams.put("agency", "");
        afParams.put("campaign", "");
        afParams.put("abflag", "");
        afParams.put("af_ad", "");
    }
}
