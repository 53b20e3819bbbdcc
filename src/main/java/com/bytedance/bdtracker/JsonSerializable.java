/*
 * Contract for objects that report a type name and write their fields into a given JSONObject.
 */
package com.bytedance.bdtracker;

import org.json.JSONObject;

public interface JsonSerializable {

    String getTypeName();


    void fillJson(JSONObject target);

}
