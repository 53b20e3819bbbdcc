/*
 * Describes a version reported by the server: name, download URL, info text, new-version marker,
 * size and a forced-upgrade flag.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class ServerVersionInfo implements Serializable {
    public String versionName;
    public String downLoadUrl;
    public String info;
    /**
     * 存在新版本
     */
    public String newVersion;
    /**
     * 新版本大小
     */
    public String size;
    /**
     * 强制升级
     */
    public int forceUpgrade;

    @Override
    public String toString() {
        // Prints every field except forceUpgrade.
        return "versionName:" + versionName + " downLoadUrl:" + downLoadUrl + " info:" + info + "newVersion " + newVersion + "size " + size;
    }
}
