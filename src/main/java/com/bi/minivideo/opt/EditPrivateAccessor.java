/*
 * Keeps EditPrivate records in the current owner's box and follows owner switches. onNewBoxStore
 * picks the box. resolveEntityClass creates and saves a record for the current owner.
 * saveEditPrivate sends each record to its own owner's box.
 */
package com.bi.minivideo.opt;

import android.text.TextUtils;

import com.bi.minivideo.objectbox.ObjectBoxAssessor;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class EditPrivateAccessor extends ObjectBoxAssessor<EditPrivate> {

    /**
     * The cache is cleared on every call. A move from owner "0" to another owner takes this
     * store's box directly, and other owner changes go to the base class. The return tells whether
     * the box reference changed.
     */
    @Override
    public boolean onNewBoxStore(BoxStore boxStore, String whoName) {
        Box<EditPrivate> oldOne = box;

        cache.clear();

        if (!"0".equals(whoName) && "0".equals(ownerName)) {
            // owner "0" -> real owner
            box = boxStore.boxFor(EditPrivate.class);
            ownerName = whoName;
        } else if (!ownerName.equals(whoName)) {
            super.onNewBoxStore(boxStore, whoName);
        }

        return box != oldOne;
    }

    public EditPrivate resolveEntityClass() {
        EditPrivate editPrivate = new EditPrivate();
        editPrivate.owner = ownerName;
        super.saveEntity(editPrivate);
        return editPrivate;
    }

    private boolean isValid(EditPrivate editPrivate) {
        if (editPrivate == null) {
            MLog.error("ObjectBox", "editPrivate null");
            return false;
        }

        if (editPrivate.owner == null) {
            MLog.error("ObjectBox", "editPrivate owner null");
            return false;
        }

        return true;
    }

    public void saveEditPrivate(EditPrivate editPrivate) {
        if (!isValid(editPrivate)) {
            return;
        }

        // TextUtils.equals compares without throwing on null. A record owned by someone else is
        // written through objectBoxService, and any RuntimeException there is only logged.
        if (!TextUtils.equals(editPrivate.owner, ownerName)) {
            try {
                objectBoxService.getBox(editPrivate.owner, entityClass).put(editPrivate);
            } catch (RuntimeException ex) {
                MLog.error("EditPrivateObjectBoxAccessor", ex);
            }
        } else {
            super.put2(editPrivate);
        }
    }
}
