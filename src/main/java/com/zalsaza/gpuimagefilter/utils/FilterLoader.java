/*
 * Each call to parse rebuilds params from scratch.
 */
package com.zalsaza.gpuimagefilter.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Reads a saved filter string (a JSON array of filters, as FilterParam.marshall writes them)
 * into params; a string that does not parse leaves params empty.
 */
public class FilterLoader {
    public ArrayList<FilterParam> params = new ArrayList<>();

    public void parse(String filterString) {
        params = new ArrayList<>();
        if (filterString == null || filterString.isEmpty()) {
            return;
        }
        try {
            JSONArray filters = new JSONArray(filterString);
            for (int i = 0; i < filters.length(); i++) {
                FilterParam param = FilterParam.unmarshall(filters.getJSONObject(i));
                // A null result, which comes from an unregistered filter type, is skipped, and the
                // remaining filters still load.
                if (param != null) {
                    params.add(param);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON in any element, or in the string as a whole, discards the filters
            // already read. Apart from skipped types, a string therefore loads fully or not at
            // all.
            params.clear();
        }
    }
}
