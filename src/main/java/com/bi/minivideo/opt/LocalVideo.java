/*
 * ObjectBox entity for one local video draft: plain fields for its state, plus three to-one links
 * to the RecordPrivate, EditPrivate and ExposePrivate parts. setOwner pushes the owner into all
 * three linked objects. buildMaterialInfo writes a JSON array of material entries into
 * materialInfo. The copy constructor builds new parts from another draft's parts and links them
 * back to the copy. LocalVideoCursor stores these fields and the three target ids.
 */
package com.bi.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

import java.util.ArrayList;
import java.util.HashSet;

@Entity
public class LocalVideo extends EntityBase {

    /**
     * The three links are built in field initializers with this and the matching LocalVideo_
     * relation, so they exist before any constructor body runs, including the copy constructor
     * that then sets their targets.
     */
    public ToOne<RecordPrivate> record = new ToOne<>(this, LocalVideo_.record);
    public ToOne<EditPrivate> edit = new ToOne<>(this, LocalVideo_.edit);
    public ToOne<ExposePrivate> expose = new ToOne<>(this, LocalVideo_.expose);

    /**
     * Transient, so it is not stored; LocalVideoCursor.put assigns the cursor's box store to it
     * after each write.
     */
    transient BoxStore __boxStore;

    public long videoLocalDraftId;
    public String version = "";
    public long resId = 0;
    public int stage = 0;
    public int status = 0;
    public int ref = 0;
    public int from = 0;
    public long timestamp;
    public long modify;

    public String draftDir = "";
    public String owner = "";
    public int uploadWay = 0;
    public String templateId = "";
    public String materialInfo = ""; //json array of material ids
    public String locationLongitude = "";
    public String locationLatitude = "";
    public boolean needSaveLocal = false;
    public int autoSharePlatform = -1;

    public LocalVideo() {
        // timestamp and modify start with the same creation time in milliseconds; the copy
        // constructor does not run this and copies both values instead.
        timestamp = modify = System.currentTimeMillis();
    }

    public final static class LocalVideoMarkerA {};

    public final static class LocalVideoMarkerB {};

    public final static class LocalVideoMarkerC {};

    public final static class LocalVideoMarkerD {};

    /**
     * Fills materialInfo with a JSON array of the given ids: filter ids get subType 0, music ids get subType 1.
     */
    public void buildMaterialInfo(ArrayList<String> filterids, HashSet<String> musicids, boolean musicIdsFirst) {
        // Each id is appended without quotes, so ids must be numeric text for the result to be
        // valid JSON. Both collections must be non-null, and the order among music ids follows
        // HashSet iteration, which is unspecified.
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");

        if (musicIdsFirst) {

            for (String id : musicids) {
                buffer.append("{");
                buffer.append("\"id\":" + id + ",\"type\":1,\"subType\":1");
                buffer.append("},");
            }

            for (String id : filterids) {
                buffer.append("{");
                buffer.append("\"id\":" + id + ",\"type\":1,\"subType\":0");
                buffer.append("},");
            }
        } else {
            for (String id : filterids) {
                buffer.append("{");
                buffer.append("\"id\":" + id + ",\"type\":1,\"subType\":0");
                buffer.append("},");
            }

            for (String id : musicids) {
                buffer.append("{");
                buffer.append("\"id\":" + id + ",\"type\":1,\"subType\":1");
                buffer.append("},");
            }
        }
        // Drops the trailing comma. Empty inputs leave only "[" of length 1, giving "[]"; a single
        // filter id 7 gives [{"id":7,"type":1,"subType":0}].
        if (buffer.length() > 2) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        buffer.append("]");
        materialInfo = buffer.toString();
    }

    /**
     * Changes only the objects in memory. All three links must have a target, because getTarget()
     * returns null for an empty link and the assignment would then throw.
     */
    public void setOwner(String owner) {
        this.owner = owner;
        this.record.getTarget().owner = owner;
        this.edit.getTarget().owner = owner;
        this.expose.getTarget().owner = owner;
    }

    /**
     * Copies the scalar fields one by one, sharing the immutable strings. It then builds a new
     * RecordPrivate, EditPrivate and ExposePrivate from another's targets and points each new
     * part's parent at this object, so the copied parts refer to the copy and not to another.
     */
    public LocalVideo(LocalVideo another) {
        this.videoLocalDraftId = another.videoLocalDraftId;
        this.version = another.version;
        this.resId = another.resId;
        this.stage = another.stage;
        this.status = another.status;
        this.ref = another.ref;
        this.from = another.from;
        this.timestamp = another.timestamp;
        this.modify = another.modify;
        this.draftDir = another.draftDir;
        this.owner = another.owner;
        this.uploadWay = another.uploadWay;
        this.templateId = another.templateId;
        this.materialInfo = another.materialInfo;
        this.locationLongitude = another.locationLongitude;
        this.locationLatitude = another.locationLatitude;
        this.needSaveLocal = another.needSaveLocal;
        RecordPrivate recordPrivate = new RecordPrivate(another.record.getTarget());
        this.record.setTarget(recordPrivate);
        recordPrivate.parent.setTarget(this);
        EditPrivate editPrivate = new EditPrivate(another.edit.getTarget());
        this.edit.setTarget(editPrivate);
        editPrivate.parent.setTarget(this);
        ExposePrivate exposePrivate = new ExposePrivate(another.expose.getTarget());
        this.expose.setTarget(exposePrivate);
        exposePrivate.parent.setTarget(this);
    }
}
