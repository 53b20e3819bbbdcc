/*
 * One category entry: type, name, URL, action, icon, an icon id and app target details.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class MainCategory implements Serializable {
    public String type;
    public String name;
    public String url;
    public int action;
    public String icon;

    /**
     * Starts at zero; toString prints icon but not iconId.
     */
    public int iconId = 0;
    public String app_package;
    public String class_name;
    public String app_name;

    @Override
    public String toString() {
        return "type:" + type + " name:" + name + " url:" + url + " icon:" + icon;
    }
}
