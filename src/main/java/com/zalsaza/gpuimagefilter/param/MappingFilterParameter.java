/*
 * Adds no fields to the base parameters; construction, marshalling and unmarshalling all delegate
 * to BaseFilterParameter unchanged.
 */
package com.zalsaza.gpuimagefilter.param;

import org.json.JSONException;
import org.json.JSONObject;

public class MappingFilterParameter extends BaseFilterParameter {

    public MappingFilterParameter() {
        super();
    }

    @Override
    public void marshall(JSONObject root) {
        super.marshall(root);
    }

    @Override
    public void unmarshall(JSONObject object) throws JSONException {
        super.unmarshall(object);
    }
}
