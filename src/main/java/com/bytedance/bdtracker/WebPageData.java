/*
 * Collects a page URL, its HTML and its headers, and turns them into one JSONObject. The setters
 * keep what they are given, and toJson reads the fields at call time.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class WebPageData {
    private String url;
    private String html;
    private Map<String, String> headers;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Returns an empty object unless both url and html are non-empty. Otherwise the result holds
     * url, html and a headers object, which is empty when the map is null or empty. If a put
     * throws, the object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if ((!TextUtils.isEmpty(this.url)) && (!TextUtils.isEmpty(this.html))) {
            JSONObject headersJson;
            try {
                json.put("url", this.url);
                json.put("html", this.html);
                headersJson = new JSONObject();
                if (this.headers != null) {
                    int size = this.headers.size();
                    if (size > 0) {
                        Iterator iterator = this.headers.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            headersJson.put((String) entry.getKey(), entry.getValue());
                        }
                    }
                }
                json.put("headers", headersJson);
            } catch (Exception e) {
                return json;
            }
        }
        return json;
    }
}
