/*
 * Renames map keys. For each src key, every mapper entry whose value equals that key puts src's
 * value into ret under the mapper entry's key. Src keys that no mapper value names are dropped,
 * and empty keys are skipped. Example: src {a=1} with mapper {x=a, y=a} adds x=1 and y=1 to ret,
 * which is filled in place and returned.
 */
package com.duowan.bi.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapRemapper {
    public static HashMap<String, String> remapKeys(HashMap<String, String> src,
                                                    HashMap<String, String> mapper,
                                                    HashMap<String, String> ret) {
        Set<String> keys = src.keySet();
        for (String key : keys) {
            Iterator<Map.Entry<String, String>> iterator = mapper.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key)
                        && key.equals(value)) {
                    String keyNew = entry.getKey();
                    if (!TextUtils.isEmpty(keyNew)) {
                        ret.put(keyNew, src.get(key));
                    }
                }
            }
        }
        return ret;
    }
}
