/*
 * Stores one emoji's id, name and URL and converts it to and from a JSON string.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWinEmojiBean implements Serializable {
    public String emojiId;
    public String emojiName;
    public String emojiUrl;

    /**
     * A missing key throws inside the try, so fields read before it keep their values and the rest
     * stay null.
     */
    public FloatWinEmojiBean(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            emojiId = jo.getString("emojiId");
            emojiName = jo.getString("emojiName");
            emojiUrl = jo.getString("emojiUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("emojiId", emojiId);
            json.put("emojiName", emojiName);
            json.put("emojiUrl", emojiUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
