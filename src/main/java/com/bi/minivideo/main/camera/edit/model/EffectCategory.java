/*
 * Holds one effect category stored with ObjectBox, with its effect items kept twice: in the
 * transient icons list that the app works with, and in the iconsStorage to-many relation that gets
 * persisted. beforeSave copies icons into the relation and afterRestore copies them back, so
 * beforeSave must run before a put and afterRestore after a load. The tip and tab getters parse
 * groupExpandJson again on every call, while getExtendObj parses it once and then reuses the
 * result.
 */
package com.bi.minivideo.main.camera.edit.model;

import android.text.TextUtils;

import com.bi.basesdk.data.CacheEntity;
import com.bi.utils.GsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

@Entity
@DontProguardClass
public class EffectCategory implements CacheEntity {
    /**
     * ObjectBox ID
     */
    @Id
    public long entityId;
    /**
     * Persisted side of the items. It is bound to the EffectCategory_.iconsStorage relation info,
     * and EffectCategoryCursor.put only writes what this list holds.
     */
    public ToMany<EffectItem> iconsStorage = new ToMany<>(this,EffectCategory_.iconsStorage);

    @Transient
    public List<EffectItem> icons;
    public String groupExpandJson;
    public String selectedThumb;
    public int id;
    public String name;

    /**
     * Assigned by EffectCategoryCursor.put to the store the entity was written through.
     */
    transient BoxStore __boxStore;

    @Transient
    private StickerGroupExpandJson extendObj;

    @Override
    public void afterRestore() {
        // Reuses an existing list and clears it first, so calling afterRestore twice does not
        // duplicate items.
        if (icons == null) {
            icons = new ArrayList<>();
        } else {
            icons.clear();
        }
        icons.addAll(iconsStorage);
    }

    @Override
    public void beforeSave() {
        // Replaces the relation's contents with icons, so icons must already be set when this
        // runs, for example by afterRestore or by the caller.
        iconsStorage.clear();
        iconsStorage.addAll(icons);
    }

    @Override
    public String getCacheKey() {
        // The key is built from id alone, e.g. id 7 gives "Category-7", which is why setCacheKey
        // below ignores its argument.
        return "Category-"+id;
    }

    @Override
    public void setCacheKey(String key) {
    }

    public String getGrafitTagTips() {
        if (!TextUtils.isEmpty(groupExpandJson)) {
            // groupExpandJson must hold a JSON object, because Gson's getAsJsonObject throws for
            // any other JSON value. A missing key gives "".
            JsonObject jsonObject = new JsonParser().parse(groupExpandJson).getAsJsonObject();
            return jsonObject.get("GraffitTabTips") == null ? "" : jsonObject.get("GraffitTabTips")
                    .getAsString();
        } else {
            return "";
        }
    }

    public String getEffectTabTips() {
        if (!TextUtils.isEmpty(groupExpandJson)) {
            JsonObject jsonObject = new JsonParser().parse(groupExpandJson).getAsJsonObject();
            // Falls back to a fixed prompt string both when the key is absent and when there is no
            // JSON at all.
            return jsonObject.get("effectTabTips") == null ? "请选择你需要添加的特效"
                    : jsonObject.get("effectTabTips").getAsString();
        } else {
            return "请选择你需要添加的特效";
        }
    }

    public int getSelectedTabId() {
        if (!TextUtils.isEmpty(groupExpandJson)) {
            JsonObject jsonObject = new JsonParser().parse(groupExpandJson).getAsJsonObject();
            // Returns 0 when the key or the JSON is missing.
            return jsonObject.get("selectedTabId") == null ? 0 :
                    jsonObject.get("selectedTabId").getAsInt();
        } else {
            return 0;
        }
    }

    public StickerGroupExpandJson getExtendObj() {
        // Empty JSON yields a fresh default object on every call that is never cached. Once a
        // parse has been cached, later edits to groupExpandJson are not seen. If fromJson returns
        // null, the next call parses again.
        if (FP.empty(groupExpandJson)) {
            return new StickerGroupExpandJson();
        }

        if (extendObj != null) {
            return extendObj;
        }

        extendObj = GsonUtil.fromJson(groupExpandJson, StickerGroupExpandJson.class);
        return extendObj;
    }
}
