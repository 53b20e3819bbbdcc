/*
 * Stand-in for the ObjectBox store (io.objectbox 2.9.1), whose native library (objectbox-jni) can't be
 * had on this host (none is served for linux-arm64). It keeps the store in memory: one Box per entity
 * class named by the builder, plus the standalone to-many relations. The Java classes of the library
 * that hold no native code (BoxStoreBuilder, ToOne, Property, EntityInfo, RelationInfo, reactive.*)
 * are still the real ones; this class takes the members of the real BoxStore that they and the
 * project call.
 */
package io.objectbox;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.objectbox.exception.DbException;

public class BoxStore implements Closeable {

    private static BoxStore defaultStore;

    private final File directory;
    private final boolean debugRelations;
    private final Map<Class<?>, EntityInfo<?>> entityInfos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    /** Standalone relations: "sourceEntityId/relationId/sourceId" -> target ids. */
    private final Map<String, LinkedHashSet<Long>> relations = new HashMap<>();
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private volatile boolean closed;

    BoxStore(BoxStoreBuilder builder) {
        directory = builder.directory;
        debugRelations = builder.debugRelations;
        for (EntityInfo<?> info : builder.entityInfoList) {
            entityInfos.put(info.getEntityClass(), info);
        }
        if (directory != null && !directory.exists()) {
            directory.mkdirs();
        }
    }

    static synchronized void setDefault(BoxStore store) {
        defaultStore = store;
    }

    static String getCanonicalPath(File directory) {
        try {
            return directory.getCanonicalPath();
        } catch (IOException e) {
            throw new DbException("Could not verify dir", e);
        }
    }

    /** Removes the store's folder (the in-memory data goes with the store object). */
    public static boolean deleteAllFiles(File objectStoreDirectory) {
        if (objectStoreDirectory == null || !objectStoreDirectory.exists()) {
            return false;
        }
        File[] files = objectStoreDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    throw new DbException("Could not delete " + file.getAbsolutePath());
                }
            }
        }
        return objectStoreDirectory.delete();
    }

    public static boolean deleteAllFiles(Object androidContext, String customDbNameOrNull) {
        File dir = BoxStoreBuilder.getAndroidDbDir(androidContext, customDbNameOrNull);
        return deleteAllFiles(dir);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) entityInfos.get(entityClass);
            if (info == null) {
                throw new IllegalArgumentException(entityClass + " is not a known entity");
            }
            box = new Box<>(this, entityClass, info);
            boxes.put(entityClass, box);
        }
        return box;
    }

    /** Writes are applied at once, so a transaction is just the run of its body. */
    public synchronized void runInTx(Runnable runnable) {
        runnable.run();
    }

    /**
     * Like runInTx here, a throwing callable rolls nothing back, unlike the real store.
     */
    public synchronized <R> R callInTx(Callable<R> callable) throws Exception {
        return callable.call();
    }

    public boolean isDebugRelations() {
        return debugRelations;
    }

    public ExecutorService internalThreadPool() {
        return threadPool;
    }

    /**
     * Does nothing; the real one closes the calling thread's cached read transaction.
     */
    public void closeThreadResources() {
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
        threadPool.shutdown();
    }

    public synchronized Set<Long> relationTargets(int sourceEntityId, int relationId, long sourceId) {
        LinkedHashSet<Long> ids = relations.get(sourceEntityId + "/" + relationId + "/" + sourceId);
        return ids == null ? new LinkedHashSet<Long>() : new LinkedHashSet<>(ids);
    }

    public synchronized void setRelationTargets(int sourceEntityId, int relationId, long sourceId, Set<Long> targetIds) {
        relations.put(sourceEntityId + "/" + relationId + "/" + sourceId, new LinkedHashSet<>(targetIds));
    }

    /** Source ids whose relation (sourceEntityId, relationId) holds targetId: the backlink side. */
    public synchronized Set<Long> relationSources(int sourceEntityId, int relationId, long targetId) {
        Set<Long> sources = new LinkedHashSet<>();
        String prefix = sourceEntityId + "/" + relationId + "/";
        for (Map.Entry<String, LinkedHashSet<Long>> e : relations.entrySet()) {
            if (e.getKey().startsWith(prefix) && e.getValue().contains(targetId)) {
                sources.add(Long.parseLong(e.getKey().substring(prefix.length())));
            }
        }
        return sources;
    }
}
