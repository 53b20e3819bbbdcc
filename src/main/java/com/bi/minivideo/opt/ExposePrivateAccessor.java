/*
 * Stores ExposePrivate records per owner in the same way as the other private accessors. The box
 * follows owner switches, new records take the current owner, and saves go to each record owner's
 * box.
 */
package com.bi.minivideo.opt;

import com.bi.minivideo.objectbox.ObjectBoxAssessor;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class ExposePrivateAccessor extends ObjectBoxAssessor<ExposePrivate> {

    @Override
    public boolean onNewBoxStore(BoxStore boxStore, String whoName) {
        Box<ExposePrivate> oldOne = this.box;
        cache.clear();
        // For example, owner "0" with whoName "7" swaps in this store's box and sets owner "7"
        // without calling the base class. Owner "7" with whoName "7" only clears the cache and
        // returns false.
        if (!"0".equals(whoName) && "0".equals(this.ownerName)) {
            // owner "0" -> real owner
            this.box = boxStore.boxFor(ExposePrivate.class);
            this.ownerName = whoName;
        } else if (!ownerName.equals(whoName)) {
            super.onNewBoxStore(boxStore, whoName);
        }

        return box != oldOne;
    }

    public ExposePrivate resolveEntityClass() {
        ExposePrivate exposePrivate = new ExposePrivate();
        exposePrivate.owner = ownerName;
        super.saveEntity(exposePrivate);
        return exposePrivate;
    }

    public void saveExposePrivate(ExposePrivate exposePrivate) {
        if (exposePrivate == null) {
            return;
        }

        if (!exposePrivate.owner.equals(ownerName)) {
            try {
                objectBoxService.getBox(exposePrivate.owner, entityClass).put(exposePrivate);
            } catch (RuntimeException ex) {
                MLog.error("ExposePrivateObjectBoxAccessor", ex);
            }
        } else {
            super.put2(exposePrivate);
        }

    }

}
