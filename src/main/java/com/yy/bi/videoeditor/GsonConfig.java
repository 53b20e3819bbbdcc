/*
 * When the class loads, builds a Gson that writes nulls and skips HTML escaping.
 */
package com.yy.bi.videoeditor;

import com.google.gson.GsonBuilder;

public class GsonConfig {

    static {
        new GsonBuilder()
                .serializeNulls()
                .disableHtmlEscaping()
                .create();
    }
}
