/*
 * Stand-in for the umeng push SDK, which can't be had here: a plain stand-in that lets the code
 * run. It registers nothing and receives no pushes.
 */
package com.umeng.message.entity;

import org.json.JSONObject;

/** A push message: its title, text, ticker and custom payload, read from the message JSON. */
public class UMessage {
    public String title;
    public String text;
    public String ticker;
    public String custom;

    public UMessage() {
    }

    /** Reads a message of the form {"body": {"title", "text", "ticker", "custom"}}. */
    public UMessage(JSONObject json) {
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            title = body.optString("title", null);
            text = body.optString("text", null);
            ticker = body.optString("ticker", null);
            custom = body.optString("custom", null);
        }
    }
}
