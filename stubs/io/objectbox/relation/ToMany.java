/*
 * Stand-in for the ObjectBox ToMany (io.objectbox 2.9.1): the library's own class writes its changes
 * through native cursors, which can't be had on this host (see io.objectbox.BoxStore). A list of the
 * targets of a to-many relation, read from the store on first use. applyChangesToDb (also run when
 * the source is put) puts new targets and stores the relation: the list of target ids for a
 * standalone relation, the targets' to-one for a backlink of a to-one.
 */
package io.objectbox.relation;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.exception.DbDetachedException;

public class ToMany<TARGET> implements List<TARGET>, Serializable {

    private final Object entity;
    private final RelationInfo<Object, TARGET> relationInfo;
    private List<TARGET> entities;
    private final List<TARGET> removed = new ArrayList<>();
    private boolean changed;

    @SuppressWarnings("unchecked")
    public ToMany(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        if (sourceEntity == null || relationInfo == null) {
            throw new IllegalArgumentException("No source entity or relation info given");
        }
        this.entity = sourceEntity;
        this.relationInfo = (RelationInfo<Object, TARGET>) relationInfo;
    }

    private long sourceId() {
        return relationInfo.sourceInfo.getIdGetter().getId(entity);
    }

    private BoxStore store() {
        try {
            for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField("__boxStore");
                    field.setAccessible(true);
                    return (BoxStore) field.get(entity);
                } catch (NoSuchFieldException ignored) {
                    // look in the super class
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private synchronized List<TARGET> ensureEntities() {
        if (entities == null) {
            long id = sourceId();
            BoxStore store = store();
            if (id == 0 || store == null) {
                entities = new ArrayList<>();
            } else {
                Box<TARGET> targetBox = store.boxFor(relationInfo.targetInfo.getEntityClass());
                if (relationInfo.relationId != 0) {
                    entities = targetBox.internalGetRelationEntities(relationInfo.sourceInfo.getEntityId(),
                            relationInfo.relationId, id, false);
                } else if (relationInfo.targetIdProperty != null) {
                    entities = targetBox.internalGetBacklinkEntities(relationInfo.targetInfo.getEntityId(),
                            relationInfo.targetIdProperty, id);
                } else {
                    entities = targetBox.internalGetRelationEntities(relationInfo.targetInfo.getEntityId(),
                            relationInfo.targetRelationId, id, true);
                }
            }
        }
        return entities;
    }

    public boolean isResolved() {
        return entities != null;
    }

    public synchronized void reset() {
        entities = null;
        removed.clear();
        changed = false;
    }

    public boolean hasPendingDbChanges() {
        return changed;
    }

    public boolean internalCheckApplyToDbRequired() {
        return changed;
    }

    public void applyChangesToDb() {
        long id = sourceId();
        if (id == 0) {
            throw new IllegalStateException("The source entity was not yet persisted (no ID), use box.put() on it instead");
        }
        BoxStore store = store();
        if (store == null) {
            throw new IllegalStateException("The source entity was not yet persisted, use box.put() on it instead",
                    new DbDetachedException());
        }
        List<TARGET> current;
        List<TARGET> gone;
        synchronized (this) {
            if (!changed) {
                return;
            }
            current = new ArrayList<>(ensureEntities());
            gone = new ArrayList<>(removed);
            removed.clear();
            changed = false;
        }
        Box<TARGET> targetBox = store.boxFor(relationInfo.targetInfo.getEntityClass());
        if (relationInfo.targetIdProperty != null && relationInfo.backlinkToOneGetter != null) {
            for (TARGET target : gone) {
                relationInfo.backlinkToOneGetter.getToOne(target).setTarget(null);
                if (targetBox.getId(target) != 0) {
                    targetBox.put(target);
                }
            }
            for (TARGET target : current) {
                relationInfo.backlinkToOneGetter.getToOne(target).setTargetId(id);
                targetBox.put(target);
            }
            return;
        }
        Set<Long> ids = new LinkedHashSet<>();
        for (TARGET target : current) {
            long targetId = targetBox.getId(target);
            if (targetId == 0) {
                targetId = targetBox.put(target);
            }
            ids.add(targetId);
        }
        if (relationInfo.relationId != 0) {
            setRelation(store, relationInfo.sourceInfo.getEntityId(), relationInfo.relationId, id, ids);
        } else {
            // backlink of a standalone relation: each target's relation gains or loses this source
            for (TARGET target : gone) {
                long targetId = targetBox.getId(target);
                Set<Long> sources = relationOf(store, targetId);
                sources.remove(id);
                setRelation(store, relationInfo.targetInfo.getEntityId(), relationInfo.targetRelationId, targetId, sources);
            }
            for (Long targetId : ids) {
                Set<Long> sources = relationOf(store, targetId);
                sources.add(id);
                setRelation(store, relationInfo.targetInfo.getEntityId(), relationInfo.targetRelationId, targetId, sources);
            }
        }
    }

    private Set<Long> relationOf(BoxStore store, long targetId) {
        return store.relationTargets(relationInfo.targetInfo.getEntityId(), relationInfo.targetRelationId, targetId);
    }

    private static void setRelation(BoxStore store, int entityId, int relationId, long id, Set<Long> targetIds) {
        store.setRelationTargets(entityId, relationId, id, targetIds);
    }

    private void trackRemoved(Object object) {
        if (object != null && relationInfo.targetInfo.getEntityClass().isInstance(object)) {
            @SuppressWarnings("unchecked") TARGET target = (TARGET) object;
            if (relationInfo.targetInfo.getIdGetter().getId(target) != 0) {
                removed.add(target);
            }
        }
    }

    @Override
    public synchronized boolean add(TARGET target) {
        changed = true;
        return ensureEntities().add(target);
    }

    @Override
    public synchronized void add(int index, TARGET target) {
        changed = true;
        ensureEntities().add(index, target);
    }

    @Override
    public synchronized boolean addAll(Collection<? extends TARGET> collection) {
        changed = true;
        return ensureEntities().addAll(collection);
    }

    @Override
    public synchronized boolean addAll(int index, Collection<? extends TARGET> collection) {
        changed = true;
        return ensureEntities().addAll(index, collection);
    }

    @Override
    public synchronized void clear() {
        List<TARGET> list = ensureEntities();
        for (TARGET target : list) {
            trackRemoved(target);
        }
        list.clear();
        changed = true;
    }

    @Override
    public synchronized TARGET remove(int index) {
        TARGET target = ensureEntities().remove(index);
        trackRemoved(target);
        changed = true;
        return target;
    }

    @Override
    public synchronized boolean remove(Object object) {
        boolean done = ensureEntities().remove(object);
        if (done) {
            trackRemoved(object);
            changed = true;
        }
        return done;
    }

    @Override
    public synchronized boolean removeAll(Collection<?> collection) {
        boolean done = false;
        for (Object object : collection) {
            done |= remove(object);
        }
        return done;
    }

    @Override
    public synchronized boolean retainAll(Collection<?> collection) {
        List<TARGET> drop = new ArrayList<>();
        for (TARGET target : ensureEntities()) {
            if (!collection.contains(target)) {
                drop.add(target);
            }
        }
        return removeAll(drop);
    }

    @Override
    public synchronized TARGET set(int index, TARGET target) {
        TARGET old = ensureEntities().set(index, target);
        trackRemoved(old);
        changed = true;
        return old;
    }

    @Override
    public boolean contains(Object object) {
        return ensureEntities().contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return ensureEntities().containsAll(collection);
    }

    @Override
    public TARGET get(int index) {
        return ensureEntities().get(index);
    }

    @Override
    public int indexOf(Object object) {
        return ensureEntities().indexOf(object);
    }

    @Override
    public int lastIndexOf(Object object) {
        return ensureEntities().lastIndexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return ensureEntities().isEmpty();
    }

    @Override
    public int size() {
        return ensureEntities().size();
    }

    @Override
    public Iterator<TARGET> iterator() {
        return ensureEntities().iterator();
    }

    @Override
    public ListIterator<TARGET> listIterator() {
        return ensureEntities().listIterator();
    }

    @Override
    public ListIterator<TARGET> listIterator(int index) {
        return ensureEntities().listIterator(index);
    }

    @Override
    public List<TARGET> subList(int fromIndex, int toIndex) {
        return ensureEntities().subList(fromIndex, toIndex);
    }

    @Override
    public Object[] toArray() {
        return ensureEntities().toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return ensureEntities().toArray(array);
    }
}
