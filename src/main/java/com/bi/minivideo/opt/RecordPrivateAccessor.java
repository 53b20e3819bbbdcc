/*
 * Stores RecordPrivate records per owner. onNewBoxStore follows owner switches, resolveEntityClass
 * creates and saves a record for the current owner, and saveRecordPrivate writes each record to
 * its owner's box.
 */
package com.bi.minivideo.opt;

import com.bi.minivideo.objectbox.ObjectBoxAssessor;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class RecordPrivateAccessor extends ObjectBoxAssessor<RecordPrivate> {

    /**
     * The cache is cleared first. A switch from "0" to another owner reuses this store's box
     * without the base class, and other differing owners go to the base class. True means the box
     * object changed.
     */
    @Override
    public boolean onNewBoxStore(BoxStore boxStore, String whoName) {
        Box<RecordPrivate> oldOne = this.box;

        cache.clear();

        if (!"0".equals(whoName) && "0".equals(this.ownerName)) {
            // owner "0" -> real owner
            this.box = boxStore.boxFor(RecordPrivate.class);
            this.ownerName = whoName;
        } else if (!ownerName.equals(whoName)) {
            super.onNewBoxStore(boxStore, whoName);
        }

        return box != oldOne;
    }

    public RecordPrivate resolveEntityClass() {
        RecordPrivate recordPrivate = new RecordPrivate();
        recordPrivate.owner = ownerName;
        super.saveEntity(recordPrivate);
        return recordPrivate;
    }

    public void saveRecordPrivate(RecordPrivate recordPrivate) {
        if (recordPrivate == null) {
            return;
        }
        // Records of a different owner go through objectBoxService. A RuntimeException there is
        // logged and the write is skipped.
        if (!recordPrivate.owner.equals(ownerName)) {
            try {
                objectBoxService.getBox(recordPrivate.owner, entityClass).put(recordPrivate);
            } catch (RuntimeException ex) {
                MLog.error("RecordPrivateObjectBoxAssessor", ex);
            }
        } else {
            super.put2(recordPrivate);
        }

    }

}
