/*
 * Stand-in for the ObjectBox Box (io.objectbox 2.9.1), whose native store can't be had on this host:
 * see BoxStore. The entities of one class, kept in memory by id. A put gives a new entity the next
 * id, attaches it to the store (its __boxStore field, which the relations read), puts its new
 * to-one targets first and then writes its to-many changes, as the library's generated cursors do.
 */
package io.objectbox;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

public class Box<T> {

    /** Entities whose to-one targets are being put on this thread. */
    private static final ThreadLocal<Set<Object>> PUTTING =
            ThreadLocal.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<>()));

    private final BoxStore store;
    private final Class<T> entityClass;
    private final EntityInfo<T> entityInfo;
    private final TreeMap<Long, T> entities = new TreeMap<>();
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    private long lastId;

    Box(BoxStore store, Class<T> entityClass, EntityInfo<T> entityInfo) {
        this.store = store;
        this.entityClass = entityClass;
        this.entityInfo = entityInfo;
    }

    public long getId(T entity) {
        return entityInfo.getIdGetter().getId(entity);
    }

    public synchronized T get(long id) {
        return entities.get(id);
    }

    public synchronized List<T> get(Iterable<Long> ids) {
        List<T> list = new ArrayList<>();
        for (Long id : ids) {
            T entity = entities.get(id);
            if (entity != null) {
                list.add(entity);
            }
        }
        return list;
    }

    public synchronized List<T> getAll() {
        return new ArrayList<>(entities.values());
    }

    public synchronized long count() {
        return entities.size();
    }

    public synchronized boolean isEmpty() {
        return entities.isEmpty();
    }

    public synchronized boolean contains(long id) {
        return entities.containsKey(id);
    }

    /**
     * Keeps only the one Java object given; the real ObjectBox copies its fields into the
     * database, so a later get here returns this same instance, edits included, without another
     * put.
     */
    public long put(T entity) {
        long id;
        // a new target that points back (a cycle of new entities) is put once
        Set<Object> putting = PUTTING.get();
        if (putting.add(entity)) {
            try {
                putToOneTargets(entity);
            } finally {
                putting.remove(entity);
            }
        }
        synchronized (this) {
            id = getId(entity);
            if (id == 0) {
                id = ++lastId;
                setField(entity, entityInfo.getIdProperty().name, id);
            } else if (id > lastId) {
                lastId = id;
            }
            setField(entity, "__boxStore", store);
            entities.put(id, entity);
        }
        applyToMany(entity);
        notifyChange();
        return id;
    }

    @SafeVarargs
    public final void put(T... list) {
        for (T entity : list) {
            put(entity);
        }
    }

    public void put(Collection<T> list) {
        for (T entity : list) {
            put(entity);
        }
    }

    public boolean remove(long id) {
        boolean removed;
        synchronized (this) {
            removed = entities.remove(id) != null;
        }
        if (removed) {
            notifyChange();
        }
        return removed;
    }

    public boolean remove(T entity) {
        return remove(getId(entity));
    }

    public void remove(Collection<T> list) {
        for (T entity : list) {
            remove(entity);
        }
    }

    public void removeAll() {
        synchronized (this) {
            entities.clear();
        }
        notifyChange();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    public BoxStore getStore() {
        return store;
    }

    public EntityInfo<T> getEntityInfo() {
        return entityInfo;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    /** Attaches the entity to this store without putting it. */
    public void attach(T entity) {
        setField(entity, "__boxStore", store);
    }

    /**
     * Does nothing here; the real Box closes the read cursor it keeps for the calling thread.
     */
    public void closeThreadResources() {
    }

    /** Entities of this box whose to-one (relationIdProperty) points at key. */
    public List<T> internalGetBacklinkEntities(int entityId, Property<?> relationIdProperty, long key) {
        List<T> list = new ArrayList<>();
        for (T entity : getAll()) {
            Object value = readProperty(entity, relationIdProperty);
            if (value instanceof Number && ((Number) value).longValue() == key) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Targets of the standalone relation relationId of the entity key of sourceEntityId, or, when
     * backlink, the entities of this box whose relation relationId holds key.
     */
    public List<T> internalGetRelationEntities(int sourceEntityId, int relationId, long key, boolean backlink) {
        Set<Long> ids = backlink
                ? store.relationSources(entityInfo.getEntityId(), relationId, key)
                : store.relationTargets(sourceEntityId, relationId, key);
        return get(ids);
    }

    /** Query observers: run after every change of this box. */
    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    /**
     * Listeners run at once on the thread that made the change; the real ObjectBox tells observers
     * after the transaction commits, on threads of its own.
     */
    private void notifyChange() {
        for (Runnable listener : changeListeners) {
            listener.run();
        }
    }

    /** Value of a property of an entity: its field, or for a relation id the to-one's target id. */
    public static Object readProperty(Object entity, Property<?> property) {
        Field field = findField(entity.getClass(), property.name);
        try {
            if (field != null) {
                Object value = field.get(entity);
                return value instanceof ToOne ? ((ToOne<?>) value).getTargetId() : value;
            }
            String name = property.name.endsWith("Id")
                    ? property.name.substring(0, property.name.length() - 2) : property.name;
            field = findField(entity.getClass(), name);
            if (field != null && field.get(entity) instanceof ToOne) {
                return ((ToOne<?>) field.get(entity)).getTargetId();
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void putToOneTargets(T entity) {
        for (Field field : allFields(entity.getClass())) {
            if (!ToOne.class.isAssignableFrom(field.getType())) {
                continue;
            }
            try {
                ToOne toOne = (ToOne) field.get(entity);
                Object target = toOne == null ? null : toOne.getCachedTarget();
                if (target != null && toOne.internalRequiresPutTarget()) {
                    Box targetBox = store.boxFor(target.getClass());
                    targetBox.put(target);
                    toOne.setTarget(target);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void applyToMany(T entity) {
        for (Field field : allFields(entity.getClass())) {
            if (!ToMany.class.isAssignableFrom(field.getType())) {
                continue;
            }
            try {
                ToMany<?> toMany = (ToMany<?>) field.get(entity);
                if (toMany != null && toMany.hasPendingDbChanges()) {
                    toMany.applyChangesToDb();
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static List<Field> allFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the super class
            }
        }
        return null;
    }

    static void setField(Object entity, String name, Object value) {
        Field field = findField(entity.getClass(), name);
        if (field == null) {
            return;
        }
        try {
            if (field.getType() == long.class) {
                field.setLong(entity, ((Number) value).longValue());
            } else {
                field.set(entity, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
