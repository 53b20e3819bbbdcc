/*
 * Stores one effect entry with ObjectBox. EffectCategory reaches it through its iconsStorage
 * relation, and EffectItemCursor writes its fields.
 */
package com.bi.minivideo.main.camera.edit.model;

import com.yy.mobile.util.DontProguardClass;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
@DontProguardClass
public class EffectItem {
    /**
     * ObjectBox ID
     */
    @Id
    public long entityId;

    public int id;
    /**
     * Strings start as "" rather than null, so EffectItemCursor stores every one of them unless a
     * caller sets it to null.
     */
    public String operationType = "";
    public String extend = "";
    public String name = "";
    public String md5 = "";
    public String thumb = "";
    public String tip = "";
    public String url = "";
    public String dynamicThumb = "";
    public String expandJson = "";

    /**
     * Lists every field, including the store id, for logging.
     */
    @Override
    public String toString() {
        return "EffectItem{" +
                "entityId=" + entityId +
                ", id=" + id +
                ", operationType='" + operationType + '\'' +
                ", extend='" + extend + '\'' +
                ", name='" + name + '\'' +
                ", md5='" + md5 + '\'' +
                ", thumb='" + thumb + '\'' +
                ", tip='" + tip + '\'' +
                ", url='" + url + '\'' +
                ", dynamicThumb='" + dynamicThumb + '\'' +
                ", expandJson='" + expandJson + '\'' +
                '}';
    }
}
