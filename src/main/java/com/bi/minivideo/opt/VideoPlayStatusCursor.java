/*
 * Writes VideoPlayStatus objects into an ObjectBox store. The Factory builds one cursor for each
 * transaction handle it is given. put spreads an entity over two native collect calls, keyed by
 * the property ids that VideoPlayStatus_ defines. Those ids are copied into static constants once,
 * when the class loads.
 */
package com.bi.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class VideoPlayStatusCursor extends Cursor<VideoPlayStatus> {
    private final static VideoPlayStatus_.VideoPlayStatusIdGetter ID_GETTER = VideoPlayStatus_.__ID_GETTER;
    private final static int __ID_resid = VideoPlayStatus_.resid.id;
    private final static int __ID_modifyTime = VideoPlayStatus_.modifyTime.id;
    private final static int __ID_oncePlayTime = VideoPlayStatus_.oncePlayTime.id;
    private final static int __ID_totalPlayTime = VideoPlayStatus_.totalPlayTime.id;
    private final static int __ID_recommendPlayTime = VideoPlayStatus_.recommendPlayTime.id;
    private final static int __ID_totalPlayCount = VideoPlayStatus_.totalPlayCount.id;
    private final static int __ID_recommendPlayCount = VideoPlayStatus_.recommendPlayCount.id;
    
    public VideoPlayStatusCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VideoPlayStatus_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VideoPlayStatus entity) {
        return ID_GETTER.getId(entity);
    }

    /** Puts an object into its box  */
    @Override
    public final long put(VideoPlayStatus entity) {
        String modifyTime = entity.modifyTime;
        // A null modifyTime gets property id 0, which tells the collect call to skip that slot, so
        // no string is written for it.
        int __id2 = modifyTime != null ? __ID_modifyTime : 0;
        
        // The first call passes flag 1 and key 0, and it carries the string together with resid,
        // oncePlayTime and totalPlayTime. All unused slots are 0 or null.
        collect313311(this.cursor,
                0, 1, __id2, modifyTime, 0, null, 0, null,
                0, null,
                __ID_resid, entity.resid, __ID_oncePlayTime, entity.oncePlayTime, __ID_totalPlayTime,
                entity.totalPlayTime,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        // The second call passes flag 2 and carries the other three longs and entity.id. Its
        // result is written back to entity.id, so a newly put entity ends up holding the id the
        // store gave it.
        entity.id = collect004000(this.cursor, entity.id,
                2, __ID_recommendPlayTime, entity.recommendPlayTime,
                __ID_totalPlayCount, entity.totalPlayCount,
                __ID_recommendPlayCount, entity.recommendPlayCount,
                0, 0);
        return entity.id;
    }

    @Internal
    static final class Factory implements CursorFactory<VideoPlayStatus> {
        @Override
        public Cursor<VideoPlayStatus> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VideoPlayStatusCursor(tx, cursor, boxStore);
        }
    }
}
