/*
 * Session-scoped front end over the FilterManager singleton: every call passes this session's id,
 * and filter state lives in the manager. Configuration goes through updateFilterConf, which copies
 * the filter's latest parameter, applies each config entry to the copy and publishes it as a new
 * parameter; addGame and setGameEventCallback only build such a config. setPreparedCallback builds
 * its copy by hand. The remaining setters only record values in this object's fields and maps.
 */
package com.zalsaza.gpuimagefilter.filter;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.MaskVideoFilterParameter;
import com.zalsaza.gpuimagefilter.param.ParamUtil;
import com.zalsaza.gpuimagefilter.utils.ExtraParam;
import com.zalsaza.gpuimagefilter.utils.FilterParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The filters of one session, as its users see them: add and remove filters and configure them
 * with config maps whose keys are the parameter's op bits (1 effect path, 2 UI config, ...).
 */
public class FilterSession {

    private final int sessionId;

    public FilterSession(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getCount() {
        return FilterManager.getInstance().getFilterParams(sessionId).size();
    }

    public int addFilter(int filterType, String groupId) {
        return FilterManager.getInstance().addFilterSimple(filterType, groupId, sessionId);
    }

    /**
     * Builds a new parameter from the filter's current one and the config, hands each config entry
     * to the session's handler, and makes it the filter's parameter. Returns the new parameter id,
     * or -1 when the filter is unknown.
     */
    public int updateFilterConf(int filterId, Map<Integer, Object> conf) {
        FilterManager manager = FilterManager.getInstance();
        FilterParam filter = manager.getFilterParam(filterId, sessionId);
        if (filter == null) {
            return -1;
        }
        // A fresh parameter of the type's class, so the config never mutates the one being
        // rendered; if ParamUtil returns null for the type, the update ends with -1.
        BaseFilterParameter parameter = ParamUtil.newParameter(filter.filterType);
        if (parameter == null) {
            return -1;
        }
        if (!filter.filterParams.isEmpty()) {
            // The newest parameter is the base, so earlier settings such as the effect path carry
            // over into the new one.
            parameter.assign(filter.filterParams.lastEntry().getValue());
        }
        // Clearing the copied bits makes mOPType name only what this config changes: conf {2: map}
        // leaves mOPType at 2, so EffectFilter2 updates the UI controls without reloading the
        // effect.
        parameter.mOPType = 0;
        for (Map.Entry<Integer, Object> entry : conf.entrySet()) {
            parameter.updateWithConf(entry);
            // Each entry is dispatched after it is applied, so a FilterMonitor listener sees the
            // parameter with this entry and all earlier ones applied.
            manager.dispatchToHandler(sessionId, filter.filterType, entry.getKey(), entry.getValue(), parameter);
        }
        return manager.updateFilterParameter(filterId, parameter, sessionId);
    }

    public boolean removeFilter(int filterId) {
        return FilterManager.getInstance().removeFilter(filterId, sessionId);
    }

    public void removeAllFilters() {
        FilterManager.getInstance().releaseFilterParams(sessionId);
    }

    public void setExtraParam(int filterId, ExtraParam extra) {
        FilterManager.getInstance().updateWithExtra(filterId, extra, sessionId);
    }

    public ArrayList<FilterParam> getFilterParams() {
        return FilterManager.getInstance().getFilterParams(sessionId);
    }

    private float filterIntensity = 1f;
    private boolean filterEnabled = true;
    private String sessionConfig;
    private int position;
    private final Map<Integer, String> gameJsons = new HashMap<>();

    /** The session's intensity, which its game effects run at (the record page passes its speed). */
    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    /** Whether the session's effects are applied. */
    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    /** The JSON that the game effect of the given filter runs with. */
    public void setGameWithJson(int filterId, String json) {
        gameJsons.put(filterId, json);
    }

    /** The session's config file (a game's setting). */
    public void setSessionConfig(String config) {
        sessionConfig = config;
    }

    /**
     * Gives the mask video filter the callback told once its video is prepared: its next parameter
     * carries the callback. Nothing happens for an unknown filter or another filter type.
     */
    public void setPreparedCallback(int filterId, MaskVideoFilter.PreparedCallback callback) {
        FilterManager manager = FilterManager.getInstance();
        FilterParam filter = manager.getFilterParam(filterId, sessionId);
        if (filter == null || filter.filterParams.isEmpty()) {
            return;
        }
        BaseFilterParameter last = filter.filterParams.lastEntry().getValue();
        if (!(last instanceof MaskVideoFilterParameter)) {
            return;
        }
        // A new parameter rather than a change to last, so the one currently in use stays
        // untouched; op 0x100 alone marks only the callback as changed.
        MaskVideoFilterParameter parameter = new MaskVideoFilterParameter();
        parameter.assign(last);
        parameter.mCallBack = callback;
        parameter.mOPType = 0x100;
        manager.updateFilterParameter(filterId, parameter, sessionId);
    }

    /** Moves the session's timed effects to the position (ms). */
    public void seekTo(int position) {
        this.position = position;
    }

    private final Map<Integer, Integer> gameStates = new HashMap<>();

    /** Adds a game effect (filter type 17) run by the given game file; returns its filter id. */
    public int addGame(String path) {
        // If the manager does not know the returned id, updateFilterConf returns -1 and addGame
        // still returns that id.
        int filterId = addFilter(17, "-1");
        Map<Integer, Object> conf = new HashMap<>();
        // Key 1 is the effect path, so the game file is loaded as the filter's effect.
        conf.put(1, path);
        updateFilterConf(filterId, conf);
        return filterId;
    }

    /** Hands the events that the game's script sends to the callback (op bit 16). */
    public void setGameEventCallback(int filterId, y.b callback) {
        Map<Integer, Object> conf = new HashMap<>();
        // Stored as mFilterMessageCallbackRef, which EffectFilter2 picks up under op bit 16.
        conf.put(16, callback);
        updateFilterConf(filterId, conf);
    }

    /** The run state of the game of the given filter (1 playing, 4 stopped). */
    public void setGameState(int filterId, int state) {
        gameStates.put(filterId, state);
    }

    /** Stops the game of the given filter and removes the filter. */
    public void removeGame(int filterId) {
        // The local entries are dropped first, then the filter is removed from the manager, which
        // notifies the session's monitors.
        gameStates.remove(filterId);
        gameJsons.remove(filterId);
        removeFilter(filterId);
    }
}
