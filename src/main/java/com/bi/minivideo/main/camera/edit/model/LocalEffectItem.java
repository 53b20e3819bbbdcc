/*
 * Runtime state for one downloadable effect: its download and unpack progress, file paths, display
 * flags and the EffectItem it was built from. setInfo stores the EffectItem and parses its
 * expandJson into the EffectItemExtJson that getEffectItemExtJson returns. getZipPath derives the
 * archive path from info and caches it, and ofeffectFilePath searches the unpacked directory for
 * the effect file. Global resources collect in a private list that callers add to, clear and read.
 */
package com.bi.minivideo.main.camera.edit.model;

import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;

import com.bi.minivideo.main.camera.edit.globalres.GlobalResource;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.bytedance.bdtracker.EffectResourceDirs;
import com.yy.mobile.util.DontProguardClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class LocalEffectItem {

    public static final int LOCAL_EFFECT_STATE_NONE = 0;        // 默认状态
    public static final int LOCAL_EFFECT_STATE_WAITING = 1;     // 等待下载状态
    public static final int LOCAL_EFFECT_STATE_DOWNLOADING = 2; // 下载中状态
    public static final int LOCAL_EFFECT_STATE_DOWNLOADED = 3;  // 下载完毕状态
    public static final int LOCAL_EFFECT_STATE_EXACTING = 4;    // 解压中状态
    public static final int LOCAL_EFFECT_STATE_PREPARED = 5;    // 准备完毕状态
    public static final int LOCAL_EFFECT_STATE_FAILED = 6;  // 失败状态

    public int state = LOCAL_EFFECT_STATE_NONE;
    /**
     * Counts download attempts; nothing in this class changes it.
     */
    public int tryDownloadTime = 0;

    public String zipPath; // 压缩包文件
    public String unzipPath; // 解压缩目录

    public String effectPath;
    public boolean hasSound;

    public String signIconPath = "";
    // 标志的颜色
    public int signColor;

    public List<GroupEffectBeat> effectBeatList = new ArrayList<>();

    private int categoryId;

    public boolean selected;

    public EffectItem info;

    public String uiConfigPath = "";

    public boolean isDebug;

    public boolean hasComponent;

    public int limitCount;

    public float durationMS;

    public String exclusiveTag = "-1";

    public float fadeoutDuration = 0;

    public float currentSpeed = 1;

    public boolean globalEffect = false;

    /**
     * Assigning the public info field directly skips this parse and leaves mEffectItemExtJson as
     * it was; info must be non-null here.
     */
    public void setInfo(EffectItem info) {
        this.info = info;
        parseExtendJson(info.expandJson);
    }

    private EffectItemExtJson mEffectItemExtJson;

    private List<GlobalResource> mGlobalResources = new ArrayList<>(0);

    public static class Options {
        public boolean enabled = true;
    }

    //lua ui模板初始化包信息
    public LuaUITemplateEvent.TemplateInit mTemplateData;

    public int downloadPercent;

    /**
     * Observable, so data-bound views can react when the checked flag changes.
     */
    public ObservableBoolean isChecked = new ObservableBoolean(false);

    /**
     * 是否可设置强度,默认都可以
     */
    public boolean intensitySetEnabled = true;

    private void parseExtendJson(String json) {
        mEffectItemExtJson = EffectItemExtJson.parseExtenJson(json);
    }

    public void addGlobalResource(GlobalResource resource) {
        mGlobalResources.add(resource);
    }

    public void clearGlobalCmd() {
        mGlobalResources.clear();
    }

    public int getCategoryId() {
        return categoryId;
    }

    public EffectItemExtJson getEffectItemExtJson() {
        return mEffectItemExtJson;
    }

    /**
     * Returns the live list, so changes a caller makes to it show up in this item.
     */
    public List<GlobalResource> getGlobalResources() {
        return mGlobalResources;
    }

    public EffectItem getInfo() {
        return info;
    }

    /**
     * Builds the path only when zipPath is null or empty, then caches it, so later changes to info
     * do not move it; for id 12 and md5 "ab" the path is the effect dir plus /12/ab.zip. info must
     * be set first.
     */
    public String getZipPath() {
        if (TextUtils.isEmpty(zipPath)) {
            zipPath = EffectResourceDirs.getEffectDir() + File.separator + info.id + File.separator + info.md5 + ".zip";
        }
        return zipPath;
    }

    /**
     * Returns unzipPath joined with "/" and the first entry whose name ends in ".ofeffect". It
     * returns null when unzipPath is null, empty or missing, or when no such entry exists. If
     * several entries match, the one returned follows listFiles order, which is not guaranteed.
     */
    public String ofeffectFilePath() {
        if (unzipPath == null || unzipPath.isEmpty()) {
            return null;
        }

        File outputFile = new File(unzipPath);

        if (!outputFile.exists()) {
            return null;
        }

        File[] files = outputFile.listFiles();

        for (File file : files) {
            if (file.getName().endsWith(".ofeffect")) {
                return unzipPath + "/" + file.getName();
            }
        }

        return null;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Leaves out unzipPath, mTemplateData, isChecked, intensitySetEnabled and the global
     * resources.
     */
    @Override
    public String toString() {
        return "LocalEffectItem{" +
                "state=" + state +
                ", tryDownloadTime=" + tryDownloadTime +
                ", zipPath='" + zipPath + '\'' +
                ", effect_path='" + effectPath + '\'' +
                ", hasSound=" + hasSound +
                ", signIconPath='" + signIconPath + '\'' +
                ", signColor=" + signColor +
                ", effectBeatList=" + effectBeatList +
                ", info=" + info +
                ", uiConfigPath='" + uiConfigPath + '\'' +
                ", isDebug=" + isDebug +
                ", hasComponent=" + hasComponent +
                ", limitCount=" + limitCount +
                ", durationMS=" + durationMS +
                ", exclusiveTag='" + exclusiveTag + '\'' +
                ", fadeoutDuration=" + fadeoutDuration +
                ", currentSpeed=" + currentSpeed +
                ", globalEffect=" + globalEffect +
                ", mEffectItemExtJson=" + mEffectItemExtJson +
                ", categoryId=" + categoryId +
                ", selected=" + selected +
                ", downloadPercent=" + downloadPercent +
                '}';
    }
}
