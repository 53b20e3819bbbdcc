/*
 * Writes UploadedMusic objects into their ObjectBox box through the native cursor. The factory
 * builds one cursor per transaction, and the column ids are read once from the UploadedMusic_
 * property table. put splits one object into two native calls: the string columns go first, then
 * the duration goes with the id, and that second call yields the id the store assigned.
 */
package com.bi.minivideo.main.music.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR for {@link UploadedMusic}.
 * Generated code: saves new or updates existing entities.
 */
public final class UploadedMusicCursor extends Cursor<UploadedMusic> {
    @Internal
    static final class UploadedMusicCursorFactory implements CursorFactory<UploadedMusic> {
        @Override
        public Cursor<UploadedMusic> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new UploadedMusicCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final UploadedMusic_.UploadedMusicIdGetter idGetter =
            UploadedMusic_.__ID_GETTER;

    private final static int nameColumnId = UploadedMusic_.name.id;
    private final static int resourceUrlColumnId = UploadedMusic_.resourceUrl.id;
    private final static int musicFilePathColumnId = UploadedMusic_.musicFilePath.id;
    private final static int coverPathColumnId = UploadedMusic_.coverPath.id;
    private final static int durationColumnId = UploadedMusic_.duration.id;

    public UploadedMusicCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UploadedMusic_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UploadedMusic entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(UploadedMusic entity) {
        String name = entity.name;
        // A column id of 0 tells the native call to skip that slot, so a null name is left
        // unwritten instead of stored as null; the same holds for the other three strings.
        int __id1 = name != null ? nameColumnId : 0;
        String resourceUrl = entity.resourceUrl;
        int __id2 = resourceUrl != null ? resourceUrlColumnId : 0;
        String musicFilePath = entity.musicFilePath;
        int __id3 = musicFilePath != null ? musicFilePathColumnId : 0;
        String coverPath = entity.coverPath;
        int __id4 = coverPath != null ? coverPathColumnId : 0;

        collect400000(cursor, 0, 1,
                __id1, name, __id2, resourceUrl, __id3, musicFilePath, __id4, coverPath);
        // Flag 1 on the first call and 2 here mark the start and the end of one put. An entity id
        // of 0 makes the store assign a new id, which this call returns and the next line writes
        // back into the object.
        long __assignedId = collect004000(cursor, entity.id, 2,
                durationColumnId, entity.duration, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }
}
