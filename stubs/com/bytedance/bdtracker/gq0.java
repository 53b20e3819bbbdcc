package com.bytedance.bdtracker;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Stand-in for the media engine's music-and-effect filter of a video preview (minified name gq0),
 * which can't be had here (a renderer SDK). It renders nothing: it keeps the background music
 * settings, the effect config and the added filters with their parameters, so the screens that set
 * them up can run.
 */
public class gq0 {

    private String musicPath;
    private float videoRate = 1f;
    private float musicRate;
    private int musicStartTime;
    private String effectConfig;
    private int nextFilterId = 1;
    private final Map<Integer, Map<Integer, Object>> filters = new LinkedHashMap<>();

    public gq0(Context context) {
    }

    /** Background music with the volumes of the video's own sound and of the music. */
    public void a(String musicPath, float videoRate, float musicRate, int musicStartTime) {
        this.musicPath = musicPath;
        this.videoRate = videoRate;
        this.musicRate = musicRate;
        this.musicStartTime = musicStartTime;
    }

    /** Background music from its start, with the two volumes. */
    public void a(String musicPath, float videoRate, float musicRate) {
        a(musicPath, videoRate, musicRate, 0);
    }

    /** The background music set last, or null. */
    public String getMusicPath() {
        return musicPath;
    }

    /** Volume of the background music. */
    public void a(float musicRate) {
        this.musicRate = musicRate;
    }

    /** Volume of the video's own sound. */
    public void b(float videoRate) {
        this.videoRate = videoRate;
    }

    /** Restores the effects from a saved effect config (JSON). */
    public void b(String config) {
        this.effectConfig = config;
    }

    /** Adds a filter of the given type; returns its id. */
    public int a(int type, String groupId) {
        return addFilter(type, groupId);
    }

    public int addFilter(int type, String groupId) {
        int id = nextFilterId++;
        Map<Integer, Object> params = new HashMap<>();
        params.put(0, type);
        filters.put(id, params);
        return id;
    }

    /** Sets parameters of a filter added before; unknown ids are ignored. */
    public void b(int filterId, Map<Integer, Object> params) {
        updateFilterParams(filterId, params);
    }

    public void updateFilterParams(int filterId, Map<Integer, Object> params) {
        Map<Integer, Object> current = filters.get(filterId);
        if (current != null && params != null) {
            current.putAll(params);
        }
    }

    /** The parameters a filter was given (what the renderer would read); null for an unknown id. */
    public Map<Integer, Object> getFilterParams(int filterId) {
        return filters.get(filterId);
    }

    public void removeAllFilters() {
        filters.clear();
    }
}
