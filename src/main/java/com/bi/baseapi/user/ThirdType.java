/*
 * Tags each third-party type with a name string, and MI and None share an empty one.
 */
package com.bi.baseapi.user;

public enum ThirdType {
    SINA("weibo"),
    QQ("qq"),
    MI(""),
    None(""),
    WECHAT("wechat"),
    Twitter("twitter");

    private String name;

    ThirdType(String aName) {
        name = aName;
    }

    public String getName() {
        return name;
    }


}
