/*
 * Serializable map from an (area, effect) flag pair to the file path saved for that pair. Keys are
 * built from the flag numbers, so equal flags from different instances share one entry.
 */
package com.duowan.bi.biz.faceclip;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ResultPathInfo implements Serializable {

    private final Map<String, String> pathMap = new HashMap<>();

    @NonNull
    private String buildKey(AreaType areaType, EffectType effectType) {
        // FACE with GRAY gives "area/1/effect/1". Appending again for the same pair replaces the
        // earlier path.
        return String.format(Locale.ENGLISH, "area/%d/effect/%d", areaType.getFlags(), effectType.getFlags());
    }

    public void appendFilePath(AreaType areaType, EffectType effectType, @NonNull String filePath) {
        pathMap.put(buildKey(areaType, effectType), filePath);
    }

    @Nullable
    public String getFilePath(AreaType areaType, EffectType effectType) {
        final String key = buildKey(areaType, effectType);
        return pathMap.containsKey(key) ? pathMap.get(key) : null;
    }

}
