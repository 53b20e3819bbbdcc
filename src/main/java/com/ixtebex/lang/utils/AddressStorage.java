/*
 * Stores the last used address in SharedPreferences as "host:port", keyed by address type and
 * network type; prefs has to be set before either method runs.
 */
package com.ixtebex.lang.utils;

import android.content.SharedPreferences;

import com.ixtebex.lang.net.Address.AddressType;
import com.ixtebex.lang.net.Address.ServerAddress;

public class AddressStorage {

    protected static SharedPreferences prefs;
    public static boolean  saveLastAddress(AddressType type, ServerAddress addr) {
        if (addr == null) {
            return false;
        }
        // Saved per network type, under the key that loadLastAddress reads.
        String key = "last_address"+type+"_"+NetUtils.getNetType();
        String value = addr.host+":"+addr.port;
        return prefs.edit().putString(key, value).commit();
    }

    public static ServerAddress loadLastAddress(NetUtils.NetType netType, AddressType type) {
        try {
            String key = "last_address"+type+"_"+netType;
            String addrStr = prefs.getString(key, "");
            String[] tmp = addrStr.split(":");
            // A missing key splits into one empty element and returns null; a non-numeric port
            // throws, is caught, and also returns null.
            if (tmp.length >= 2) {
                return new ServerAddress(tmp[0], Integer.valueOf(tmp[1]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
