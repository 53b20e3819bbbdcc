/*
 * Stand-in for the filter SDK's effect filter of the edit player (the OrangeFilter edit-sticker
 * effects added while editing), which can't be had here (a renderer SDK). It renders nothing: each
 * effect is kept as an edit-sticker filter (type 14) of the player's filter session, with its path,
 * place, time range, colour and config as the filter's parameters, so getFilterConfig describes
 * what was applied. It never reports filter info, as no effect is rendered.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class EffectFilter {

    /** Filter type of an edit sticker effect (OFEditStickerEffectFilter). */
    private static final int TYPE_EDIT_STICKER = 14;

    private static final int KEY_PATH = 1;
    private static final int KEY_POSITION = 2;
    private static final int KEY_ROTATION = 3;
    private static final int KEY_SCALE = 4;
    private static final int KEY_TIME_RANGE = 5;
    private static final int KEY_FADE_OUT = 6;
    private static final int KEY_COLOR = 7;
    private static final int KEY_TEXTS = 8;
    private static final int KEY_CONFIG = 9;
    private static final int KEY_ENABLED = 10;

    /** What the renderer tells about an effect while it plays. */
    public static class EffectInfo {
        public int duration;
    }

    public static class CoordinateInfo {
        public EffectInfo effectInfo = new EffectInfo();
    }

    public interface FilterInfoListener {
        void onFilterInfo(int filterType, CoordinateInfo coordinateInfo);
    }

    private final e0 session;
    private FilterInfoListener filterInfoListener;
    private boolean previewEnabled = true;
    private int nextParamId = 1;

    public EffectFilter(e0 session) {
        this.session = session;
    }

    public void setFilterInfoListener(FilterInfoListener listener) {
        this.filterInfoListener = listener;
    }

    /** Adds an effect in the given exclusive group; returns its id. */
    public int createEffect(String exclusiveTag) {
        return session.a(TYPE_EDIT_STICKER, exclusiveTag);
    }

    /** Adds an effect in no exclusive group; returns its id. */
    public int newEffectId() {
        return session.a(TYPE_EDIT_STICKER, null);
    }

    /** Sets the effect file of an effect; returns the id of its parameters. */
    public int setEffectPath(String effectPath, int effectId, boolean global) {
        put(effectId, KEY_PATH, effectPath);
        return nextParamId++;
    }

    /** Sets the effect file of an effect placed at (x, y) in [-1,1]; returns its parameters' id. */
    public int setEffectPathAtPosition(String effectPath, int effectId, float x, float y, int rotation,
                                       float scale, boolean global) {
        int paramId = setEffectPath(effectPath, effectId, global);
        updateEffectTransform(x, y, rotation, scale, paramId, effectId, true);
        return paramId;
    }

    public void updateEffectTransform(float x, float y, int rotation, float scale, int paramId, int effectId,
                                      boolean update) {
        Map<Integer, Object> params = new LinkedHashMap<>();
        params.put(KEY_POSITION, x + "," + y);
        params.put(KEY_ROTATION, rotation);
        params.put(KEY_SCALE, scale);
        session.b(effectId, params);
    }

    public void setEffectConfig(int effectId, Map<String, Object> config) {
        put(effectId, KEY_CONFIG, new LinkedHashMap<>(config));
    }

    public void setEffectTexts(String[] texts, int paramId, int effectId) {
        put(effectId, KEY_TEXTS, TextUtils.join("|", texts));
    }

    public void setEffectColor(int effectId, int paramId, float r, float g, float b) {
        put(effectId, KEY_COLOR, r + "," + g + "," + b);
    }

    public void setEffectTimeRange(long startMs, long endMs, int paramId, int effectId) {
        put(effectId, KEY_TIME_RANGE, startMs + "," + endMs);
    }

    public void setEffectSegment(long startMs, long endMs, long fadeOutMs, int paramId, int effectId) {
        setEffectTimeRange(startMs, endMs, paramId, effectId);
        put(effectId, KEY_FADE_OUT, fadeOutMs);
    }

    public void setEffectEnabled(int effectId, boolean enabled) {
        put(effectId, KEY_ENABLED, enabled);
    }

    /** Sets raw parameters of an effect (e.g. 16: the event callback manager). */
    public void setEffectParams(int effectId, Map<Integer, Object> params) {
        session.b(effectId, params);
    }

    public void removeEffect(int paramId, int effectId) {
        session.a(effectId);
    }

    /** Reloads the effects' resource files; nothing is loaded here. */
    public void refreshEffectResources() {
    }

    /** Whether the applied effects are drawn over the preview. */
    public void setPreviewEnabled(boolean enabled) {
        this.previewEnabled = enabled;
    }

    /** The applied effects as a config string, to be stored with the draft. */
    public String getFilterConfig() {
        return session.d();
    }

    private void put(int effectId, int key, Object value) {
        Map<Integer, Object> params = new LinkedHashMap<>();
        params.put(key, value);
        session.b(effectId, params);
    }
}
