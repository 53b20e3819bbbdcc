/*
 * Keeps one process-wide map from resource key to chosen resource, guarded by the instance lock,
 * so widgets on any thread see the same entries.
 */
package com.bi.minivideo.main.camera.edit.globalres;

import java.util.HashMap;
import java.util.Map;

/**
 * Resources chosen for effects in one editing session (texts, files), keyed by the resource key of
 * the widget that chose them, so that other effects with the same key reuse them.
 */
public class GlobalResManager {

    private static final GlobalResManager INSTANCE = new GlobalResManager();

    private final Map<String, Object> resources = new HashMap<>();

    public static GlobalResManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putResource(String key, Object resource) {
        // A null key is ignored here and reads as absent in getResource; a repeated key replaces
        // the earlier resource.
        if (key != null) {
            resources.put(key, resource);
        }
    }

    public synchronized Object getResource(String key) {
        return key == null ? null : resources.get(key);
    }

    public synchronized void clearResources() {
        resources.clear();
    }

    /**
     * Only empties the map; the singleton stays usable afterwards.
     */
    public void release() {
        clearResources();
    }
}
