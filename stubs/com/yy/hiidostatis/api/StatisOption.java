package com.yy.hiidostatis.api;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the app key, app id, channel and version that every report carries.
 * It records nothing remote.
 */
public class StatisOption {
    private String appId;
    private String appkey;
    private String from;
    private String ver;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
