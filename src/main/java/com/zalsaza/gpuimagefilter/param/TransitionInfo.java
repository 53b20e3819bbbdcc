/*
 * Parses the transitions array into TransitionInfo objects in array order, and turns their
 * millisecond durations into a parallel list of microseconds.
 */
package com.zalsaza.gpuimagefilter.param;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The transition between a video segment and the next one: the effect's name and its duration in
 * milliseconds, read from the compositor JSON's "transitions" array.
 */
public class TransitionInfo {
    public String name = "";
    public int duration = 0;

    /** Empty when the JSON is null, not valid or has no transitions. */
    public static ArrayList<TransitionInfo> parserVideoJson(String videoInfo) {
        ArrayList<TransitionInfo> infos = new ArrayList<>();
        if (videoInfo == null) {
            return infos;
        }
        try {
            JSONArray transitions = new JSONObject(videoInfo).optJSONArray("transitions");
            if (transitions == null) {
                return infos;
            }
            for (int i = 0; i < transitions.length(); i++) {
                // A non-object element throws JSONException, which is caught below, so the method
                // returns the transitions read before that element rather than none.
                JSONObject item = transitions.getJSONObject(i);
                TransitionInfo info = new TransitionInfo();
                // A missing name gives "" and a missing duration gives 0, since optString and
                // optInt fall back to those values.
                info.name = item.optString("name");
                info.duration = item.optInt("duration");
                infos.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /** Durations in microseconds, in the order of the transitions. */
    public static ArrayList<Integer> getTransitionDurations(List<TransitionInfo> transitionInfos) {
        ArrayList<Integer> durations = new ArrayList<>();
        if (transitionInfos != null) {
            for (TransitionInfo info : transitionInfos) {
                // Milliseconds become microseconds, so a duration of 500 becomes 500000. A null
                // list gives an empty list.
                durations.add(info.duration * 1000);
            }
        }
        return durations;
    }

    @Override
    public String toString() {
        return "TransitionInfo{name=" + name + ", duration=" + duration + "}";
    }
}
