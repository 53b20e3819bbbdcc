/*
 * Forwards events to the Hiido statistics SDK, sending each one as a times event tagged with a
 * user id. The id comes from the UidProvider that StatFacade passes in; until one is set, every
 * event is reported with uid 0.
 */
package com.duowan.bi.statistics;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HiidoEventReporter implements StatEventListener {

    @Override
    public void onEvent(String key) {
        long uid = (userProvider == null ? 0 : userProvider.getUid());
        HiidoSDK.instance().reportTimesEvent(uid, key);
    }

    @Override
    public void onEvent(String key, String value) {
        long uid = (userProvider == null ? 0 : userProvider.getUid());
        HiidoSDK.instance().reportTimesEvent(uid, key, value);
    }

    @Override
    public void onEvent(String key, Map<String, String> map) {
        // Copies each map entry into a Hiido Property; a null or empty map sends an empty
        // Property.
        Property property = new Property();
        if (map != null && map.size() > 0) {
            Set<String> keys = map.keySet();

            Iterator<String> iter = keys.iterator();
            while (iter.hasNext()) {
                String k = iter.next();
                String v = map.get(k);
                property.putString(k, v);
            }
        }

        long uid = (userProvider == null ? 0 : userProvider.getUid());
        // Map events carry an empty label, and the key-value pairs travel only in the Property.
        HiidoSDK.instance().reportTimesEvent(uid, key, "", property);
    }

    public void setUidProvider(StatFacade.UidProvider userProvider) {
        this.userProvider = userProvider;
    }

    private StatFacade.UidProvider userProvider;
}
