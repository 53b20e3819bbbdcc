/*
 * A base class for typed data access to one ObjectBox entity, with a per-id in-memory cache kept
 * in front of a Box. The constructor finds the entity class from the subclass's type argument and
 * asks the IObjectBoxService for the current owner's box. It then registers onNewBoxStore, so a
 * later store switch empties the cache and, when storeReady is set, rebinds the box. Every read
 * and write checks for a null box and logs a DbException instead of throwing it, so a missing
 * store shows up as null, -1 or a no-op.
 */
package com.bi.minivideo.objectbox;

import androidx.annotation.CallSuper;

import com.bi.baseapi.service.objectbox.IObjectBoxService;
import com.bi.basesdk.service.ServiceManager;
import com.bi.minivideo.opt.EntityBase;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.exception.DbException;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.ParameterizedType;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.klog.api.KLog;

public abstract class ObjectBoxAssessor<T extends EntityBase> {
    protected final IObjectBoxService objectBoxService;
    protected String ownerName;
    protected final Class<T> entityClass;
    protected Map<Long, T> cache = new ConcurrentHashMap();
    public Box<T> box;
    AtomicBoolean storeReady = new AtomicBoolean(false);

    protected ObjectBoxAssessor() {
        Executors.newSingleThreadExecutor();
        this.objectBoxService = ServiceManager.getInstance().getService(IObjectBoxService.class);
        // This call runs outside the try, so a subclass that names no concrete type argument fails
        // construction here instead of leaving the box null.
        this.entityClass = this.resolveEntityClass();

        try {
            if(this.objectBoxService == null) {
                throw new RuntimeException("objectbox service is not available.");
            }

            this.ownerName = this.objectBoxService.getDbName();
            this.box = this.objectBoxService.getBox(this.ownerName, this.entityClass);
            // Registration comes after getBox, so if getBox throws, the assessor is never told
            // about later stores.
            this.objectBoxService.registerInitializer(this::onNewBoxStore);
        } catch (RuntimeException ignored) {
            // without a service the box stays null
        }

    }

    private void putInBox(T t) {
        try {
            if(this.box != null) {
                this.box.put(t);
            }
        } catch (DbException e) {
            MLog.error("ObjectBoxAssessor", e);
        }

    }

    @CallSuper
    public boolean onNewBoxStore(BoxStore boxStore, String owner) {
        MLog.info("ObjectBox", this + " ObjectBoxAssessor.onNewBoxStore()" + owner);
        // The cache is cleared whether or not the box is rebound, so entries read from the
        // previous store are dropped on a switch.
        this.cache.clear();
        if(this.storeReady.get()) {
            this.box = boxStore.boxFor(this.entityClass);
            this.ownerName = owner;
            return true;
        } else {
            return false;
        }
    }

    public T getById(long id) {
        EntityBase r = (EntityBase)this.cache.get(Long.valueOf(id));
        if(r != null) {
            return (T) r;
        } else {
            try {
                if(this.box != null) {
                    r = (EntityBase)this.box.get(id);
                }
            } catch (DbException e) {
                MLog.error("ObjectBoxAssessor", e);
            }

            if(r != null) {
                this.cache.put(Long.valueOf(id), (T) r);
            }

            return (T) r;
        }
    }

    public void put2(T entry) {
        // The entry is cached under the id it holds before the write; saveEntity, by contrast,
        // keys the cache by the id that put returns.
        this.cache.put(Long.valueOf(entry.id), entry);
        this.putInBox(entry);
    }

    public void removeById(long id) {
        // ObjectBox ids start at 1, so an id of 0 can only mean an unsaved entity, and it is
        // rejected with a warning.
        if(id == 0L) {
            KLog.warn("ObjectBoxAssessor", "delete by illegal id 0");
        } else {
            this.cache.remove(Long.valueOf(id));

            try {
                if(this.box != null) {
                    this.box.remove(id);
                }
            } catch (DbException e) {
                MLog.error("ObjectBoxAssessor", e);
            }

        }
    }

    public long saveEntity(T t) {
        long id = -1L;

        try {
            if(this.box == null) {
                return -1L;
            }

            id = this.box.put(t);
        } catch (DbException e) {
            MLog.error("ObjectBoxAssessor", e);
        }

        // Only a positive id is cached, so the -1 from a missing box or a failed put leaves the
        // cache untouched.
        if(id > 0L) {
            this.cache.put(Long.valueOf(id), t);
        }

        return id;
    }

    private Class<T> resolveEntityClass() {
        // getGenericSuperclass must be a ParameterizedType whose first argument is a Class, as
        // with a subclass declared as extends ObjectBoxAssessor<UploadedMusic>. An intermediate
        // generic class or a raw subclass makes one of these casts throw ClassCastException.
        Class entityClass = (Class)((ParameterizedType)this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        MLog.debug("ObjectBoxAssessor", "ParameterizedType:" + entityClass);
        return (Class<T>) entityClass;
    }

    public void remove(T t) {
        this.cache.remove(Long.valueOf(t.id));

        try {
            if(this.box != null) {
                this.box.remove(t);
            }
        } catch (DbException e) {
            MLog.error("ObjectBoxAssessor", e);
        }

    }

    public QueryBuilder<T> query() {
        try {
            if(this.box != null) {
                return this.box.query();
            }
        } catch (DbException e) {
            MLog.error("ObjectBoxAssessor", e);
        }

        // The result is null when there is no box or the query could not be built, so callers must
        // check it before chaining.
        return null;
    }
}
