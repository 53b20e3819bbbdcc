/*
 * Stand-in for the media engine's filter editor of an export (com.zalsaza.gpuimagefilter.filter),
 * which can't be had here (a renderer SDK). It renders nothing: it keeps the filters added with
 * their parameters, the effects, the effect config (JSON) and the blur effect, so the export can be
 * set up.
 */
package com.zalsaza.gpuimagefilter.filter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FilterEditor {

    private int nextFilterId = 1;
    private final Map<Integer, Map<Integer, Object>> filters = new LinkedHashMap<>();
    private final Map<String, Float> effects = new LinkedHashMap<>();
    private String filterJson;
    private String blurEffectPath;
    private float blurRatio;

    /** Adds a filter of the given type to group groupId; returns its id. */
    public synchronized int addFilter(int type, String groupId) {
        int id = nextFilterId++;
        Map<Integer, Object> params = new HashMap<>();
        params.put(0, type);
        filters.put(id, params);
        return id;
    }

    /** Sets parameters of a filter added before; unknown ids are ignored. */
    public synchronized void updateFilterParams(int filterId, Map<Integer, Object> params) {
        Map<Integer, Object> current = filters.get(filterId);
        if (current != null && params != null) {
            current.putAll(params);
        }
    }

    public synchronized void removeFilter(int filterId) {
        filters.remove(filterId);
    }

    /** The edit's effects, as saved by the editor (JSON). */
    public synchronized void setFilterJson(String filterJson) {
        this.filterJson = filterJson;
    }

    public synchronized String getFilterJson() {
        return filterJson;
    }

    /** Blurred background from the effect at path, for a video of the given size ratio. */
    public synchronized void setBlurEffect(String path, float ratio) {
        this.blurEffectPath = path;
        this.blurRatio = ratio;
    }

    /** Adds the effect (an .ofeffect file) at path with the given strength. */
    public synchronized void addEffect(String path, float strength) {
        effects.put(path, strength);
    }

    public synchronized int getFilterCount() {
        return filters.size();
    }
}
